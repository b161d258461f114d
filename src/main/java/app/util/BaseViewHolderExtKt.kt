/*
 * Chainable BaseViewHolder helpers that put HTML text or per-side spacing on a child view; each
 * returns the same holder so calls can be chained, and any exception is swallowed.
 */
package app.util

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun BaseViewHolder.setHtml(@IdRes viewId: Int, htmlStr: String): BaseViewHolder {
    // A failed lookup or cast is ignored, and the holder is returned with the view left unchanged.
    try {
        this.getView<TextView>(viewId).setHtml(htmlStr)
    } catch (e: Exception) {

    }
    return this
}

/**
 * 全边距
 */
fun BaseViewHolder.setPaddingAll(@IdRes viewId: Int, paddingSize: Int): BaseViewHolder {
    // Passes the same size to all four sides through setPaddings, so it changes margins too.
    setPaddings(viewId, paddingSize, paddingSize, paddingSize, paddingSize)
    return this
}


/**
 * 设置边距
 */
fun BaseViewHolder.setPaddings(
    @IdRes viewId: Int,
    left: Int?,
    top: Int?,
    right: Int?,
    bottom: Int?
): BaseViewHolder {

    // Despite the name, each non-null side is set as a margin; a null side keeps its current
    // value.
    try {
        val view = this.getView<View>(viewId)
        if (left != null) view.setLeftMargin(left)
        if (top != null) view.setTopMargin(top)
        if (right != null) view.setRightMargin(right)
        if (bottom != null) view.setBottomMargin(bottom)
    } catch (e: Exception) {

    }
    return this
}
