/*
 * Converts dp to pixels, rounding to the nearest whole pixel: 10 dp at density 2.625 gives 26.75,
 * which becomes 26.
 */
package com.example.module_tool.utils

import android.content.Context

object DeviceUtils {
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
