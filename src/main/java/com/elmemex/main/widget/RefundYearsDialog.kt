/*
 * Shows a full-width bottom-sheet dialog with a non-cyclic wheel over list, titled by title and
 * starting at the entry equal to currentPosition. Wheel selections update selected, and confirm
 * passes that index to the listener before dismissing. Cancel or a touch outside dismisses without
 * a callback.
 */
package com.elmemex.main.widget

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.example.module_tool.R
import com.example.module_tool.utils.DeviceUtils

class RefundYearsDialog(
    context: Context,
    list: ArrayList<Any>,
    currentPosition: String,
    title: String,
    textSize: Float,
    listener: DialogItemSelectedListener
) : Dialog(context, R.style.BottomDialog) {
    /**
     * indexOf compares by equals against the Any items, so a list of numbers never matches the
     * String and this becomes -1. Confirming without scrolling then reports -1.
     */
    var selected = list.indexOf(currentPosition)
    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_refund_years, null)
        setContentView(inflate)
        val layoutParams = inflate.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = context.resources.displayMetrics.widthPixels
        layoutParams.bottomMargin = DeviceUtils.dp2px(context, 0f)
        inflate.layoutParams = layoutParams
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        findViewById<TextView>(R.id.dialogTitle).text = title
        findViewById<WheelView>(R.id.yearWheelView).run {
            setCyclic(false)
            setTextSize(textSize)
            // Uses the same lookup as selected, so the wheel and selected start at the same
            // position.
            setCurrentItem(
                list.indexOf(currentPosition)
            )
            Log.e("ss","currentPosition==${currentPosition} currentItem=${list.indexOf(currentPosition)}")
            setGravity(Gravity.CENTER)
            setAdapter(ArrayWheelAdapter(list))
            setTextColorCenter(ContextCompat.getColor(context, R.color.them_cjy))

            setOnItemSelectedListener {
                Log.e("ss","yearWheelView position==${it},OnItemSelected==${list[it]}")
                // Stores the position, not list[it]; the listener has to look the item up itself.
                selected = it
            }
        }

        findViewById<TextView>(R.id.yearsCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.yearsConfirm).setOnClickListener {
            listener.onItemSelected(selected)
            dismiss()
        }
    }
}
