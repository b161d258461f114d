/*
 * Extensions on a list-adapter BaseViewHolder that fill one view from a client status or a VIP
 * level and then show or hide it; each returns the holder so calls chain.
 */
package app.util

import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun BaseViewHolder.setClientStatusText(
    viewId: Int,
    status: Int,
    publicCount: Int,
): BaseViewHolder {
    // Status 1 is checked first, so a deleted client shows that text whatever publicCount is; a
    // positive publicCount hides the view.
    when {
        status == 1 -> {
            setText(viewId, "此客户已被删除")
            setGone(viewId, false)
        }
        publicCount <= 0 -> {
            setText(viewId, "此客户已被移入公海")
            setGone(viewId, false)
        }
        else -> {
            setText(viewId, "此客户未被移入公海")
            setGone(viewId, true)
        }
    }
    return this
}

fun BaseViewHolder.setVipIcon(viewId: Int, level: Int): BaseViewHolder {
    // 各等级对应的 VIP 图标资源 id
    val vipImg = when (level) {
        10 -> 2131689485
        20 -> 2131689483
        30 -> 2131689484
        else -> 0
    }

    if (vipImg > 0) {
        setGone(viewId, false)
        setImageResource(viewId, vipImg)
    } else {
        setGone(viewId, true)
    }
    return this
}
