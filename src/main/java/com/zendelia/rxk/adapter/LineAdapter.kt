/*
 * Lists SIP lines with their name, showing a check mark only on selected entries and mirroring the
 * selection onto llLine.
 */
package com.zendelia.rxk.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.SipLineBean

class LineAdapter : BaseQuickAdapter<SipLineBean, BaseViewHolder>(R.layout.adapter_other_line) {

    override fun convert(holder: BaseViewHolder, item: SipLineBean) {
        holder.setText(R.id.tvLineName, item.lineName)
            .setGone(R.id.ivCheck, !item.selected)

        // Setting isSelected lets state-dependent drawables on the row follow item.selected.
        holder.getView<ImageView>(R.id.llLine).isSelected = item.selected
    }
}
