/*
 * A callback that receives the chosen RefundMethod; as a fun interface it also accepts a lambda.
 */
package com.elmemex.main.widget

import com.elmemex.main.bean.RefundMethod

fun interface RefundMethodSelectedListener {
    fun refundMethod(refundMethod: RefundMethod)
}
