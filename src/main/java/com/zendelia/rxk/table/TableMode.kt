/*
 * Three table modes: editing only, display only, or display combined with editing.
 */
package com.zendelia.rxk.table

enum class TableMode{ EDIT, DISPLAY, DISPLAY_AND_EDIT }
