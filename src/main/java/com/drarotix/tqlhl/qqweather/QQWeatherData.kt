/*
 * Describes the weather server's JSON as classes that a JSON mapper fills by field name, so each
 * property name must match its key exactly, underscores included. AdapterData flattens one
 * answer's Data into nullable fields for the screen. Every field is null when there is no Data or
 * when the part it comes from is missing.
 */
package com.drarotix.tqlhl.qqweather

/** The weather server's answer; only the fields the app reads. */
class QQWeatherData(val status: Int, val message: String?, val data: Data?) {
    class Data(
        val observe: Observe?, val air: Air?, val index: Map<String, Index>?,
        val forecast_1h: Map<String, Forecast1h>?, val forecast_24h: Map<String, Forecast24h>?
    )

    class Observe(
        val degree: String?, val humidity: String?, val weather: String?,
        val wind_direction: String?, val wind_power: String?
    )

    class Air(val aqi_name: String?)

    class Index(val info: String?)

    /** update_time is "yyyyMMddHHmmss". */
    class Forecast1h(val update_time: String, val weather: String)

    /** time is "yyyy-MM-dd". */
    class Forecast24h(
        val time: String, val max_degree: String, val min_degree: String, val day_weather: String,
        val night_weather: String, val day_wind_power: String, val night_wind_direction: String
    )
}

/** What the weather screen shows, taken from one answer. */
class AdapterData(d: QQWeatherData.Data? = null) {
    val aqiName = d?.air?.aqi_name
    val windDirection = d?.observe?.wind_direction
    val windPower = d?.observe?.wind_power
    val humidity = d?.observe?.humidity
    val degree = d?.observe?.degree
    val weather = d?.observe?.weather
    /**
     * index is keyed by name, so a name absent from the answer leaves its field null.
     */
    val comfort = d?.index?.get("comfort")?.info
    val ultraviolet = d?.index?.get("ultraviolet")?.info
    val carwash = d?.index?.get("carwash")?.info
    val chill = d?.index?.get("chill")?.info
    /**
     * Both forecast lists take the map's values in the map's own iteration order.
     */
    val forecast_24h = d?.forecast_24h?.values?.toList()
    val forecast_1h = d?.forecast_1h?.values?.toList()
}
