/*
 * Mutable holder of a title and an info string, both empty by default.
 */
package com.zendelia.rxk.table.entity.table

class TitleInfo(var title: String = "",
                var info: String = ""
)
