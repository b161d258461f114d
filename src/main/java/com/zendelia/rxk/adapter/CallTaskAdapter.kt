/*
 * Renders call-round task rows: the counts as colored HTML, times, owner, phone and task name. It
 * then shows action buttons and a colored status chip, both chosen by callRoundTaskStatus. Two
 * separate when blocks on the same status run in order inside convert. The first toggles the
 * Finish, Edit, Delete and change-status views, and the second paints the chip through
 * setStatusLabel. Taps on those four action views arrive as child clicks registered in init.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.RoundCallTaskItemBean
import com.zendelia.rxk.util.DrawableUtils2
import app.util.dpToPx
import app.util.setHtml

class CallTaskAdapter(
) : BaseQuickAdapter<RoundCallTaskItemBean, BaseViewHolder>(R.layout.item_outgoing_index) {

    init {
        addChildClickViewIds(R.id.tvFinish, R.id.tvEdit, R.id.tvChangeStatus, R.id.tvDelete)
    }

    /**
     * Sets the chip's text and text color and gives it a filled rounded background. The border
     * color equals the fill and the border width is 0, so no outline shows. The corner radius is
     * 30dp converted to pixels.
     */
    private fun setStatusLabel(tv: TextView, text: String, bgColor: Int, actionTextColor: Int) {
        tv.text = text
        tv.setTextColor(actionTextColor)
        // 参数依次为 背景色、边框色、边框宽度、圆角
        DrawableUtils2.setViewBackgroundGradient(
            tv,
            bgColor,
            bgColor,
            0,
            30.dpToPx()
        )
    }

    override fun convert(holder: BaseViewHolder, item: RoundCallTaskItemBean) {
        // Each count is wrapped in its own font tag, so only the number takes the color and the
        // label before it keeps the view's default color.
        holder.setHtml(
            R.id.tvPhoneCount,
            "号码数：<font color='#333333'>${item.phoneTotal}</font>"
        )
            .setHtml(
                R.id.tvUnConnect,
                "未联系数：<font color='#F44652'>${item.unconnectedNumber}</font>"
            )
            .setHtml(
                R.id.tvConnect,
                "已联系数：<font color='#666666'>${item.connectedNumber}</font>"
            )
            .setText(R.id.tvEndTime, "任务完成时间：" + item.completeTime)
            .setText(R.id.tvCreateTime, "创建时间：" + item.createTime)
            .setText(R.id.tvManager, item.staffName)
            .setText(R.id.tvPersonNum, item.phone)
            .setText(R.id.tvTaskName, item.taskName)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        // Status 2 shows Edit and the toggle "暂停". Status 3 shows Delete and the toggle "继续".
        // Statuses outside 1 to 6 match no branch here, so these views keep whatever an earlier
        // binding set.
        when (item.callRoundTaskStatus) {
            // Status 1, not started: Edit and Delete show, while Finish and the pause/continue
            // toggle are hidden.
            1 -> {
                holder.setGone(R.id.tvEdit, false)
                holder.setGone(R.id.tvDelete, false)
                holder.setGone(R.id.tvFinish, true)
                holder.setGone(R.id.tvChangeStatus, true)
            }

            2, 3 -> {
                // setGone(true) hides the view, so status 3 hides Edit and status 2 hides Delete.
                // Finish and the toggle show for both statuses.
                holder.setGone(R.id.tvEdit, item.callRoundTaskStatus != 2)
                holder.setGone(R.id.tvDelete, item.callRoundTaskStatus == 2)
                holder.setGone(R.id.tvFinish, false)
                holder.setText(
                    R.id.tvChangeStatus,
                    if (item.callRoundTaskStatus == 2) "暂停" else "继续"
                )
                    .setGone(R.id.tvChangeStatus, false)
            }

            // Statuses 4 to 6 leave only Delete visible among the four action views.
            4, 5, 6 -> {
                holder.setGone(R.id.tvEdit, true)
                holder.setGone(R.id.tvDelete, false)
                holder.setGone(R.id.tvFinish, true)
                holder.setGone(R.id.tvChangeStatus, true)
            }

        }
        // Statuses 3, 4 and 5 share one red, 1 is orange, 2 is blue and 6 is green. Each chip
        // background is its text color with alpha 0x1F, about 12% opacity.
        when (item.callRoundTaskStatus) {
            1 -> setStatusLabel(
                tvStatus,
                "未开始",
                Color.parseColor("#1FFF9321"),
                Color.parseColor("#FF9321")
            )

            2 -> setStatusLabel(
                tvStatus,
                "进行中",
                Color.parseColor("#1F3490FF"),
                Color.parseColor("#3490FF")
            )

            3 -> setStatusLabel(
                tvStatus,
                "已暂停",
                Color.parseColor("#1FF44652"),
                Color.parseColor("#F44652")
            )

            4 -> setStatusLabel(
                tvStatus,
                "已终止",
                Color.parseColor("#1FF44652"),
                Color.parseColor("#F44652")
            )

            5 -> setStatusLabel(
                tvStatus,
                "未完成",
                Color.parseColor("#1FF44652"),
                Color.parseColor("#F44652")
            )

            6 -> setStatusLabel(
                tvStatus,
                "已完成",
                Color.parseColor("#1F49C96E"),
                Color.parseColor("#49C96E")
            )
        }
    }
}
