package com.zendelia.rxk.dialog

/**
 * Every method is a no-op by default, so implementers override only the variant they need.
 */
interface OnOptionSelectedListener<T> {
    fun onSelected(items: List<T>?) {}
    fun onSelected(item: T) {}
    fun onSelected(list0: List<T>?, list1: List<T>?) {}
}

/**
 * The same listener under the name some callers use.
 */
typealias SelectListener<T> = OnOptionSelectedListener<T>
