/*
 * Holds one place's weather for the screen. loadingWeather reads JSON from baseUrl, and fill
 * parses and checks it, then replaces oriData and adapterData together. The answer reaches
 * WeatherCache only after fill succeeds. useCache replays the stored answer through the same fill.
 */
package com.drarotix.tqlhl.qqweather

import androidx.lifecycle.ViewModel
import com.drarotix.tqlhl.db.newcache.WeatherCache
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.net.URLEncoder

class QQWeatherViewModel(val province: String, val city: String, val county: String?) : ViewModel() {
    var oriData: QQWeatherData? = null
    var adapterData = AdapterData()
    /**
     * A null county becomes empty both here and in the query, so 江苏 南京 with no county gives the
     * key 江苏|南京|.
     */
    private val place = "$province|$city|${county.orEmpty()}"

    /** Fetches the place's weather; on success shows and caches it. */
    suspend fun loadingWeather(): Result<QQWeatherData> = runCatching {
        val query = "source=pc&weather_type=" + enc("observe|air|index|forecast_1h|forecast_24h") +
            "&province=" + enc(province) + "&city=" + enc(city) + "&county=" + enc(county.orEmpty())
        // Only the network read runs on the IO dispatcher; parsing and the field updates run in
        // the caller's context.
        val json = withContext(Dispatchers.IO) { URL(baseUrl + "weather/common?" + query).readText() }
        // A non-200 answer throws inside fill before put, so it never overwrites the stored one;
        // runCatching turns that, or any I/O or parse error, into a failed Result.
        fill(json).also { WeatherCache.put(place, json) }
    }

    /** Shows the place's last cached weather, if any. */
    fun useCache() {
        // With no stored entry, the current data is left as it was.
        WeatherCache.get(place)?.let { fill(it) }
    }

    private fun fill(json: String): QQWeatherData {
        val d = Gson().fromJson(json, QQWeatherData::class.java)
        // check throws with the server's message before any field is assigned, so a rejected
        // answer leaves oriData and adapterData unchanged.
        check(d.status == 200) { "weather server: ${d.message}" }
        oriData = d
        adapterData = AdapterData(d.data)
        return d
    }

    /**
     * Form encoding turns spaces into + and non-ASCII text into UTF-8 percent escapes.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /**
     * baseUrl is shared by every instance, so assigning it before a load redirects all view
     * models.
     */
    companion object {
        /** The weather server all requests go to. */
        var baseUrl = "http://127.0.0.1:8686/"
    }
}
