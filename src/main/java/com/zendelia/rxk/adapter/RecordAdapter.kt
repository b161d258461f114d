/*
 * Binds call recordings. Rows with a null or blank audioPath hide both audio controls and show a
 * no-data label. Rows with a path show the controls, whose taps go to the base adapter's
 * child-click listener. Each row also shows the contact name (hidden when blank), the number, and
 * the begin time followed by the duration in full-width parentheses.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.AudioRecord
import com.zendelia.rxk.util.NumberFormatUtils

/**
 * 通话录音列表
 */
class RecordAdapter : BaseQuickAdapter<AudioRecord, BaseViewHolder>(R.layout.item_record) {

    init {
        addChildClickViewIds(R.id.iv_audio_play, R.id.iv_recording)
    }

    override fun convert(holder: BaseViewHolder, item: AudioRecord) {
        val noData = item.audioPath.isNullOrBlank()
        holder.setGone(R.id.iv_audio_play, noData)
        holder.setGone(R.id.iv_recording, noData)
        holder.setGone(R.id.tv_nodata, !noData)
        holder.setText(R.id.tv_name, item.linkName)
        holder.setGone(R.id.tv_name, item.linkName.isBlank())
        holder.setText(R.id.tv_phone, item.linkNumber)
        val sb = StringBuilder()
        // A null or blank begin time gives an empty prefix, so the line starts with the spaces and
        // the duration.
        sb.append(if (item.beginTime.isNullOrBlank()) "" else item.beginTime)
        sb.append("  （").append(NumberFormatUtils.formatDurationChinese(item.duration)).append("）")
        holder.setText(R.id.tv_time, sb)
    }
}
