/*
 * Renders follow-up records as an underlined name followed by the remark, a time, and a content
 * block. When the content needs more than one line at the available width, the block starts
 * collapsed to one line, and tapping llContent toggles it. The line count is measured on each bind
 * and captured by that row's click listener, so each row toggles against its own measured count.
 */
package com.zendelia.rxk.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.dpToPx
import app.util.getLimitedLineCount
import app.util.orEmpty
import app.util.setDebouncedClickListener
import app.util.toStringOrDefault
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.FollowRecord2

class ContentAdapter(private val showName: Boolean) : BaseQuickAdapter<FollowRecord2, BaseViewHolder>(R.layout.item_record) {

    override fun convert(holder: BaseViewHolder, item: FollowRecord2) {
        val nameText = orEmpty(item.getUserRealName(showName))
        val remarkText = orEmpty(item.remark)
        val content = item.content.toStringOrDefault()

        val sb = SpannableStringBuilder()
        if (nameText.isNotEmpty()) {
            // A single space separates name and remark; when the name is empty, the text is just
            // the remark with no leading space.
            sb.append(nameText).append(" ")
        }
        sb.append(remarkText)

        if (nameText.isNotEmpty()) {
            // The underline covers only the name: for name "abc" and remark "x", the text is "abc
            // x" and the span runs from 0 to 3.
            sb.setSpan(UnderlineSpan(), 0, nameText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.setText(R.id.tvContent, sb)
            .setText(R.id.tvTime, item.createTime)
            .setVisible(R.id.vTop, holder.absoluteAdapterPosition != data.size - 1)

        val llContent = holder.getView<LinearLayout>(R.id.llContent)
        val tvRemark = holder.getView<TextView>(R.id.tvRemark)
        val tvChange = holder.getView<TextView>(R.id.tvChange)

        // 按可用宽度计算内容行数
        val maxWidth = c2.m_2.d() - dpToPx(58)
        // The text is set first because the line count is read from this same view on the next
        // line.
        tvRemark.text = content
        val maxLines = tvRemark.getLimitedLineCount(maxWidth)
        // The toggle label appears only when the content needs two or more lines.
        tvChange.visibility = if (maxLines > 1) View.VISIBLE else View.GONE
        tvRemark.visibility = if (content.isBlank().not()) View.VISIBLE else View.GONE

        // Collapses to one line and attaches a toggle. Each tap compares the measured count with
        // the current limit, so taps alternate between full height and one line and swap the label
        // to match.
        if (maxLines > 1) {
            tvRemark.maxLines = 1
            tvChange.text = "展开"
            llContent.setDebouncedClickListener {
                if (maxLines > tvRemark.maxLines) {
                    tvRemark.maxLines = maxLines
                    tvChange.text = "收起"
                } else {
                    tvRemark.maxLines = 1
                    tvChange.text = "展开"
                }
            }
        }
    }
}
