/*
 * Keeps the raw weather JSON in a private preferences file, one entry per place key, and reaches
 * the file through the global application.
 */
package com.drarotix.tqlhl.db.newcache

import android.content.Context
import com.example.module_tool.base.BaseConstant

/** The last weather answer of each place, as raw JSON keyed by place. */
object WeatherCache {
    private val sp
        get() = BaseConstant.application.getSharedPreferences("weather_cache", Context.MODE_PRIVATE)

    fun get(place: String): String? = sp.getString(place, null)

    /**
     * apply() saves in the background, so put returns before the value reaches disk; a second put
     * for the same place replaces the first.
     */
    fun put(place: String, json: String) = sp.edit().putString(place, json).apply()
}
