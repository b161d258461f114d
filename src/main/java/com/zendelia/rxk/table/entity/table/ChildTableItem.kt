/*
 * Pairs a GroupTable view with a mutable isScroll flag.
 */
package com.zendelia.rxk.table.entity.table

import com.zendelia.rxk.table.group.GroupTable

class ChildTableItem(
    var childTableItemView: GroupTable,
    var isScroll: Boolean,
)
