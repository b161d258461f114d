/*
 * Fetches the menu items and, when there are more than ten, interleaves each block of ten so its
 * first five and last five alternate. Lists of ten or fewer come back unchanged, and any exception
 * during reordering keeps the original order.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.WorkBannerBean
import com.zendelia.rxk.util.OrderPermissions

internal object SortedItemsProvider : () -> ArrayList<WorkBannerBean> {
    override fun invoke(): ArrayList<WorkBannerBean> {
        var items = OrderPermissions.getMenuItems()
        if (items.size > 10) {
            try {
                val indexedMap = HashMap<Int, WorkBannerBean>()
                var idx = 0
                for (bean in items) {
                    // For index 13, offset is 10 and slot 3, so the new index is 16; index 17 has
                    // slot 7, giving 7*2+1-10=5, so 15.
                    val offset = idx / 10 * 10
                    val slot = idx % 10
                    // Within each block of ten, the first five go to even positions and the last five to odd ones
                    val newIndex = (if (slot < 5) {
                        slot * 2
                    } else {
                        slot * 2 + 1 - 10
                    }) + offset
                    // A short last block leaves gaps in the keys: with 12 items, indices 10 and 11
                    // map to 10 and 12.
                    indexedMap[newIndex] = bean
                    idx++
                }
                val keys = indexedMap.keys
                // Sorting the keys restores positional order, and gaps are simply skipped.
                val sortedKeys = keys.sorted()
                val reordered = ArrayList<WorkBannerBean>()
                for (key in sortedKeys) {
                    indexedMap[key]?.let { reordered.add(it) }
                }
                items = reordered
            } catch (ignored: Exception) {
            }
        }
        return items
    }
}
