package com.zendelia.rxk.dialog

class MultiItemAdapter : com.chad.library.adapter.base.b_2<j3.b_2>() {
    init {
        m(ProvinceNodeProvider())
    }

    /**
     * ProvinceNode items map to type 1; any other item yields -1.
     */
    override fun h(data: List<j3.b_2>, position: Int): Int {
        return when (data[position]) {
            is ProvinceNode -> 1
            else -> -1
        }
    }
}
