/*
 * The two repayment schemes a RefundMethodDialog can report.
 */
package com.elmemex.main.bean

enum class RefundMethod {
    INTEREST, //等额本息
    CAPITAL //等额本金
}
