// Stand-in for WheelView of the Android-PickerView library, which no registry here serves: the members
// the app calls. It draws the items around the current one and moves the selection on a drag, or on a
// tap above or below the centre row, reporting each move to its OnItemSelectedListener.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

class WheelView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var adapter: ArrayWheelAdapter<*>? = null
    private var listener: OnItemSelectedListener? = null
    private var cyclic = false
    private var current = 0
    private var centerColor = Color.BLACK
    private var downY = 0f

    init {
        setTextSize(16f)
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    fun setTextSize(size: Float) {
        paint.textSize = size * resources.displayMetrics.density
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        current = item
        invalidate()
    }

    fun setGravity(gravity: Int) {
        paint.textAlign = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> Paint.Align.LEFT
            Gravity.RIGHT -> Paint.Align.RIGHT
            else -> Paint.Align.CENTER
        }
    }

    fun setAdapter(adapter: ArrayWheelAdapter<*>) {
        this.adapter = adapter
        invalidate()
    }

    fun setTextColorCenter(color: Int) {
        centerColor = color
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    private fun indexAt(index: Int, count: Int) =
        if (cyclic) Math.floorMod(index, count) else index.coerceIn(0, count - 1)

    /**
     * Rows are drawn flat, with no divider lines around the centre row and none of the curved,
     * scaled look the library's wheel gives its items.
     */
    override fun onDraw(canvas: Canvas) {
        val count = adapter?.itemsCount ?: 0
        val rowHeight = height / ROWS.toFloat()
        val x = when (paint.textAlign) {
            Paint.Align.LEFT -> 0f
            Paint.Align.RIGHT -> width.toFloat()
            else -> width / 2f
        }
        for (row in 0 until ROWS) {
            val index = current + row - ROWS / 2
            if (count == 0 || !cyclic && index !in 0 until count) continue
            paint.color = if (row == ROWS / 2) centerColor else Color.GRAY
            val baseline = rowHeight * (row + 0.5f) - (paint.ascent() + paint.descent()) / 2
            canvas.drawText(adapter!!.getItem(indexAt(index, count)).toString(), x, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            // The selection jumps at once when the finger lifts, and the listener hears of it
            // then; the library's wheel flings and scrolls smoothly and reports the item once the
            // scroll settles.
            MotionEvent.ACTION_UP -> {
                val count = adapter?.itemsCount ?: 0
                val rowHeight = height / ROWS.toFloat()
                val dy = event.y - downY
                // A drag moves against the finger; a tap moves by the tapped row's distance from the centre.
                val steps = if (abs(dy) > rowHeight / 2) -(dy / rowHeight).roundToInt()
                else (event.y / rowHeight).toInt() - ROWS / 2
                if (count > 0 && steps != 0) {
                    val target = indexAt(current + steps, count)
                    if (target != current) {
                        current = target
                        invalidate()
                        listener?.onItemSelected(current)
                    }
                }
            }
        }
        return true
    }

    private companion object {
        const val ROWS = 5
    }
}
