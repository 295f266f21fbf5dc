/*
 * A mutable holder for one forecast day; dayPic and nightPic are drawable resource ids, and
 * temperatures are whole degrees.
 */
package com.drarotix.tqlhl.ui.custom.mj15day

enum class AirLevel { EXCELLENT, GOOD, LIGHT, MIDDLE, HIGH, POISONOUS }

/** One day of ZzWeatherView. */
class WeatherModel {
    var dayTemp = 0
    var nightTemp = 0
    var dayWeather = ""
    var nightWeather = ""
    var date = ""
    var week = ""
    var dayPic = 0
    var nightPic = 0
    var windOrientation = ""
    var windLevel = ""
    var airLevel = AirLevel.GOOD
}
