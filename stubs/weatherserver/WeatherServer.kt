// A stand-in for the QQ-style weather server QQWeatherViewModel asks (GET weather/common). It answers
// from a data file of places (current values, a Monday-to-Sunday pattern), dates counted from today;
// an unknown place gets 404.
package weatherserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object WeatherServer {
    class Day(val weather: String, val max: Int, val min: Int)

    class Place(
        val province: String, val city: String, val county: String?, val degree: Int, val humidity: Int,
        val weather: String, val wind: String, val wind_power: Int, val aqi: Int, val week: List<Day>
    ) {
        fun on(date: LocalDate) = week[date.dayOfWeek.value - 1]
    }

    private var server: HttpServer? = null
    private val hour = DateTimeFormatter.ofPattern("yyyyMMddHH0000")

    /** Serves the places of [dataFile] on 127.0.0.1:[port] (0: any free port); returns the port. */
    fun start(port: Int = 0, dataFile: String = "stubs/weather_places.json"): Int {
        val places = Gson().fromJson(File(dataFile).readText(), Array<Place>::class.java)
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/weather/common") { ex ->
            val q = ex.requestURI.rawQuery.split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val p = places.firstOrNull {
                it.province == q["province"] && it.city == q["city"] && it.county.orEmpty() == q["county"].orEmpty()
            }
            val body = if (p == null) mapOf("status" to 404, "message" to "unknown place")
            else mapOf("status" to 200, "message" to "OK", "data" to answer(p, q["weather_type"].orEmpty().split("|")))
            val bytes = Gson().toJson(body).toByteArray()
            ex.sendResponseHeaders(if (p == null) 404 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(p: Place, types: List<String>): Map<String, Any> {
        val today = LocalDate.now()
        // The index ratings below come from simple rules on today's weekday pattern and the
        // current values, not from measured data.
        val t = p.on(today)
        val wet = { w: String -> "雨" in w || "雪" in w }
        fun index(info: String) = mapOf("info" to info)
        return mapOf(
            "observe" to mapOf(
                "degree" to "${p.degree}", "humidity" to "${p.humidity}", "weather" to p.weather,
                "wind_direction" to p.wind, "wind_power" to "${p.wind_power}"
            ),
            "air" to mapOf("aqi_name" to if (p.aqi <= 50) "优" else if (p.aqi <= 100) "良" else "污染"),
            "index" to mapOf(
                "ultraviolet" to index(if ("晴" in t.weather) "强" else if (wet(t.weather)) "最弱" else "弱"),
                "comfort" to index(if (p.degree < 10) "冷" else if (p.degree < 27) "舒适" else "热"),
                "carwash" to index(if (wet(t.weather) || wet(p.on(today.plusDays(1)).weather)) "不宜" else "适宜"),
                "chill" to index(if (t.max - t.min >= 10) "较易发" else "少发")
            ),
            // "0" is yesterday, "1" today.
            "forecast_24h" to (0..7).associate { i ->
                val date = today.plusDays(i - 1L)
                // Every date repeats the place's weekday pattern, and its night weather and wind
                // reuse the day weather and the current wind, where the real service forecasts
                // each separately.
                val d = p.on(date)
                "$i" to mapOf(
                    "time" to "$date", "max_degree" to "${d.max}", "min_degree" to "${d.min}",
                    "day_weather" to d.weather, "night_weather" to d.weather,
                    "day_wind_power" to "${p.wind_power}", "night_wind_direction" to p.wind
                )
            },
            "forecast_1h" to (0 until 24).associate { i ->
                val time = LocalDateTime.now().plusHours(i.toLong())
                "$i" to mapOf("update_time" to time.format(hour), "weather" to p.on(time.toLocalDate()).weather)
            }
        ).filterKeys { it in types }
    }

    /** Args: port (default 8686), data file (default stubs/weather_places.json). */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = start(args.getOrNull(0)?.toInt() ?: 8686, args.getOrElse(1) { "stubs/weather_places.json" })
        println("weather server on http://127.0.0.1:$port/")
    }
}
