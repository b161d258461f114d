/*
 * Closed set of call states, where each object holds an icon value, a Chinese label and an opaque
 * ARGB text color that is parsed when that object is first initialized.
 */
package com.customer.entity

import android.graphics.Color

/**
 *
 * @Description: 通话状态
 */
sealed class CallStatus2(
    val statusIcon: Int,
    val statusName: String,
    val textColor: Int
) {
    object Calling :
        CallStatus2(2131689522, "呼叫中", Color.parseColor("#FF3490FF"))

    object Connecting : CallStatus2(
        2131689523,
        "连接中",
        Color.parseColor("#FF3490FF"),
    )

    /**
     * Uses the same grey as Stopped, while Calling and Connecting share one blue.
     */
    object InArrears : CallStatus2(
        2131689524,
        "已欠费",
        Color.parseColor("#FF979797")
    )

    object Ready :
        CallStatus2(2131689525, "已就绪", Color.parseColor("#FF5CBD6A"))

    object Stopped : CallStatus2(
        2131689526,
        "已停止",
        Color.parseColor("#FF979797")
    )
}
