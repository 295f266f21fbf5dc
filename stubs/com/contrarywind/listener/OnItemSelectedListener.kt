// Stand-in for the listener of the Android-PickerView wheel (com.contrarywind), which no registry here serves.
package com.contrarywind.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
