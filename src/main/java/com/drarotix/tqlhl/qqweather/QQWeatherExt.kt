/*
 * Adds readers to the forecast classes. They label a day as yesterday, today, tomorrow or a
 * weekday name, and they map a weather phrase to an icon. Day labels compare the forecast's date
 * string with the device's current date, so the same forecast is labelled differently after local
 * midnight.
 */
package com.drarotix.tqlhl.qqweather

import com.drarotix.tqlhl.qqweather.QQWeatherData.Forecast1h
import com.drarotix.tqlhl.qqweather.QQWeatherData.Forecast24h
import com.tiantian.tianqi.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Day [index] of the forecast: 0 is yesterday, 1 today, 2 tomorrow. */
fun QQWeatherData.getForecast_24h(index: Int): Forecast24h? = data?.forecast_24h?.get(index.toString())

fun Forecast24h.getMinDegree() = min_degree
fun Forecast24h.getMaxDegree() = max_degree
fun Forecast24h.getDayWeather() = day_weather
fun Forecast24h.getNightWeather() = night_weather
fun Forecast24h.getDayWindPower() = day_wind_power
fun Forecast24h.getNightWindDirection() = night_wind_direction

/**
 * A new formatter is made on each call, so no SimpleDateFormat instance is shared between threads;
 * Locale.US keeps the pattern's output independent of the device locale.
 */
private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

fun Forecast24h.getWeek(): String {
    val c = Calendar.getInstance().apply { time = dayFormat().parse(this@getWeek.time)!! }
    // A time that doesn't fit yyyy-MM-dd makes parse throw. DAY_OF_WEEK runs from 1 (Sunday) to 7,
    // so minus one indexes the seven characters: Monday is 2, giving index 1 and 周一.
    return "周" + "日一二三四五六"[c.get(Calendar.DAY_OF_WEEK) - 1]
}

fun Forecast24h.getAliasOrWeek(): String {
    fun day(offset: Int) =
        dayFormat().format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)
    // Both sides are strings in the same pattern, so plain equality picks the alias; any other
    // date falls back to getWeek.
    return when (time) {
        day(-1) -> "昨天"
        day(0) -> "今天"
        day(1) -> "明天"
        else -> getWeek()
    }
}

fun Forecast24h.getWeatherIcon(isDay: Boolean) = weatherIcon(if (isDay) day_weather else night_weather, isDay)

/** Day icon from 06:00 to 17:59. */
fun Forecast1h.getWeatherIcon() = weatherIcon(weather, update_time.substring(8, 10).toInt() in 6..17)

/**
 * The cases are tried in order, so a phrase holding both the snow and the rain character gets the
 * snow icon. Only clear weather depends on isDay, and anything unmatched is cloudy.
 */
private fun weatherIcon(weather: String, isDay: Boolean) = when {
    "雪" in weather -> R.drawable.ic_wea_snow
    "雨" in weather -> R.drawable.ic_wea_rain
    "晴" in weather -> if (isDay) R.drawable.ic_wea_sunny else R.drawable.ic_wea_night
    else -> R.drawable.ic_wea_cloudy
}
