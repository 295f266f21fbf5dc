// Stand-in for ImmersionBar (com.gyf.barlibrary, served by no registry): sets the status bar colour.
package com.gyf.barlibrary

import android.app.Activity
import androidx.core.content.ContextCompat

class ImmersionBar private constructor(private val activity: Activity) {
    private var color = 0

    fun statusBarColor(colorRes: Int) = apply { color = ContextCompat.getColor(activity, colorRes) }

    /**
     * Only the status bar colour is set, while the library's init also applies its navigation bar
     * settings.
     */
    fun init() = activity.window.setStatusBarColor(color)

    companion object {
        fun with(activity: Activity) = ImmersionBar(activity)
    }
}
