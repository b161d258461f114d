/*
 * Binds call-history rows. Each HistoryCallBean becomes one item_call_record row showing the start
 * time, a staff line and a contact line, a direction icon, and either the connected duration or a
 * not-connected label. The constructor flag showRecording and each item's hasRecording together
 * decide whether the play button appears. Taps on that button go to the base adapter's child-click
 * listener, which init registers.
 */
package com.zendelia.rxk.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.HistoryCallBean
import com.zendelia.rxk.util.NumberFormatUtils
import app.util.hasText
import app.util.setHtml

class CallRecordAdapter(
    private val showRecording: Boolean
) : BaseQuickAdapter<HistoryCallBean, BaseViewHolder>(R.layout.item_call_record) {

    init {
        // Play-button taps reach whatever child-click listener the owner sets on this adapter.
        addChildClickViewIds(R.id.iv_play)
    }

    override fun convert(holder: BaseViewHolder, item: HistoryCallBean) {
        val tv_main_client = holder.getView<TextView>(R.id.tv_remind_data)
        val tv_passive_staff = holder.getView<TextView>(R.id.tv_passive_staff)
        // The play button is hidden when the item has no recording (hasRecording is 0) or when the
        // adapter was built with showRecording false.
        holder.setText(R.id.tv_time, item.beginTime)
            .setGone(R.id.iv_play, item.hasRecording == 0 || !showRecording)

        val seatNumber = when {
            item.seatNumber.hasText() -> "(${item.seatNumber})"
            else -> ""
        }

        // 员工处理，限制4个字显示
        val staffName = when {
            // Names longer than four characters are cut to four plus an ellipsis, so a
            // six-character name shows its first four followed by "...". Blank names pass through
            // unchanged.
            !item.staffName.isBlank() && item.staffName.length > 4 -> {
                item.staffName.substring(0, 4) + "..."
            }

            else -> item.staffName
        }

        // 按呼叫方向决定员工与客户的显示位置
        if (item.direction == 1) {
            // Direction 1 puts the highlighted staff label on the top line and the contact on the
            // second. Any other value swaps the two and uses the other flow icon.
            tv_main_client.setHtml("<font color='#3490FF'>员工</font>  $staffName$seatNumber")
            tv_passive_staff.text = "${item.linkName}(${item.linkNumber})"
            holder.setImageResource(R.id.ic_flow, R.mipmap.ic_flow_zhudong)
        } else {
            tv_main_client.text = "${item.linkName}(${item.linkNumber})"
            tv_passive_staff.setHtml("<font color='#3490FF'>员工</font>  $staffName$seatNumber")
            holder.setImageResource(R.id.ic_flow, R.mipmap.ic_flow_beidong)

        }

        // Only callStatus 1 counts as connected and shows the formatted duration. Every other
        // value shows the not-connected label.
        if (item.callStatus == 1) {
            val timeText = "已接通：" + NumberFormatUtils.formatDurationChinese(item.duration)
            holder.setText(R.id.tv_duration, timeText)
        } else {
            holder.setText(R.id.tv_duration, "未接通")
        }
    }
}
