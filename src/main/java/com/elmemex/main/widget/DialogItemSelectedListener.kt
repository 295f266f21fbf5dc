/*
 * A callback that receives a selected position; as a fun interface it also accepts a lambda.
 */
package com.elmemex.main.widget

fun interface DialogItemSelectedListener {
    fun onItemSelected(position: Int)
}
