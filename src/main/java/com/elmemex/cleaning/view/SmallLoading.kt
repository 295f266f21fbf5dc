/*
 * A View whose background spins while startAnim runs and stops when stopAnim clears the animation.
 */
package com.elmemex.cleaning.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation.INFINITE
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.elmemex.cleaning.R

/** A spinner: a placeholder bar turning round. */
class SmallLoading(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        setBackgroundResource(R.drawable.clean_spin)
    }

    /**
     * Pivots at half the view's width and half its height, making one turn per second at constant
     * speed, and repeats until cleared.
     */
    fun startAnim() = startAnimation(RotateAnimation(0f, 360f, RELATIVE_TO_SELF, .5f, RELATIVE_TO_SELF, .5f).apply {
        duration = 1000
        repeatCount = INFINITE
        interpolator = LinearInterpolator()
    })

    fun stopAnim() = clearAnimation()
}
