package com.zendelia.rxk.dialog.float_window

/**
 * What DoKitViewManager keeps of a shown float view, one per tag.
 */
internal data class ViewInfo(
    val clazz: Class<out AbsDoKitView>,
    val tag: String,
    val isLaunchView: Boolean
)
