/*
 * Shows a full-width bottom-sheet dialog for choosing between two repayment methods, preselecting
 * the button whose string resource equals showText. Checked-state listeners keep refundMethod in
 * step with the buttons. Confirm hands the current value to the listener and dismisses; cancel or
 * a touch outside dismisses without calling it.
 */
package com.elmemex.main.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import com.example.module_tool.R
import com.example.module_tool.utils.DeviceUtils
import com.elmemex.main.bean.RefundMethod

class RefundMethodDialog(context: Context,  showText: String, listener: RefundMethodSelectedListener) :
    Dialog(context, R.style.BottomDialog) {
    /**
     * If showText matches neither string, no button starts checked, and confirming without a tap
     * still reports INTEREST.
     */
    var refundMethod = RefundMethod.INTEREST  //默认是等额本息

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_refund_method, null)
        setContentView(inflate)
        // The view was inflated without a parent, so its layout params exist only after the
        // setContentView call above; swapping these two steps would leave nothing to cast.
        val layoutParams = inflate.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = context.resources.displayMetrics.widthPixels
        layoutParams.bottomMargin = DeviceUtils.dp2px(context, 0f)
        inflate.layoutParams = layoutParams
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)

        findViewById<RadioButton>(R.id.interest).run {
            isChecked = showText ==  context.getString(R.string.equivalent)
        }
        findViewById<RadioButton>(R.id.capital).run {
            isChecked = showText == context.getString(R.string.principal)
            if (isChecked) refundMethod = RefundMethod.CAPITAL
        }
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)

        findViewById<RadioButton>(R.id.interest).setOnClickListener(null)

        findViewById<RadioButton>(R.id.capital).setOnClickListener(null)

        // These listeners are attached after the initial isChecked values, so the capital preset
        // above sets refundMethod itself.
        findViewById<RadioButton>(R.id.interest).setOnCheckedChangeListener{buttonView, isChecked ->
            if(isChecked){
                refundMethod = RefundMethod.INTEREST
            }

        }

        findViewById<RadioButton>(R.id.capital).setOnCheckedChangeListener{buttonView, isChecked ->
            if(isChecked){
                refundMethod = RefundMethod.CAPITAL
            }
        }

        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // Reports whatever refundMethod holds when confirm is tapped, which is the preset
            // value only if the user changed nothing.
            listener.refundMethod(refundMethod)
            dismiss()
        }
    }
}
