/*
 * Shows forecast days as one child column per WeatherModel, and rebuilds every child on each
 * setList call.
 */
package com.drarotix.tqlhl.ui.custom.mj15day

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The daily forecast: one column per day. */
class ZzWeatherView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setList(list: List<WeatherModel>?) {
        // Old columns are discarded first, so a null or empty list leaves the view empty and
        // repeated calls never accumulate.
        removeAllViews()
        list?.forEach { m ->
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // Padding is in raw pixels, not dp.
                setPadding(24, 8, 24, 8)
                fun text(s: String) = addView(TextView(context).apply { text = s })
                fun icon(res: Int) = addView(ImageView(context).apply { setImageResource(res) })
                // Each column stacks ten children in this fixed order: week, date, day weather,
                // day icon, the two temperatures, night icon, night weather and wind; airLevel is
                // not drawn.
                text(m.week)
                text(m.date)
                text(m.dayWeather)
                icon(m.dayPic)
                text("${m.dayTemp}°")
                text("${m.nightTemp}°")
                icon(m.nightPic)
                text(m.nightWeather)
                text(m.windOrientation)
                text(m.windLevel)
            })
        }
    }
}
