// Stand-in for ArrayWheelAdapter of the Android-PickerView library, which no registry here serves:
// the list that a WheelView shows.
package com.bigkoo.pickerview.adapter

class ArrayWheelAdapter<T>(private val items: List<T>) {
    val itemsCount get() = items.size

    /**
     * An index outside the list throws here, where the library's adapter returns an empty string.
     */
    fun getItem(index: Int) = items[index]
}
