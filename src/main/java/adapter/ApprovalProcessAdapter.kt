/*
 * Binds one approval-flow record per row of a quick adapter. It writes the record's texts into
 * fixed views. It shows an expiry marker only when the constructor flag allows it.
 */
package adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.customer.entity.ReplayFlowBean

class ApprovalProcessAdapter(
    private val showExpireFlag: Boolean = false
) : BaseQuickAdapter<ReplayFlowBean, BaseViewHolder>(2131558759) {

    override fun convert(holder: BaseViewHolder, item: ReplayFlowBean) {
        // processName fills two separate views, and statueStr is rendered as HTML markup rather
        // than plain text.
        holder.setText(2131363385, item.processName)
            .setText(2131363617, Html.fromHtml(item.statueStr))
            .setText(2131363522, item.processName)
            .setText(2131363562, "\u5173\u8054\u4e1a\u52a1\u5bf9\u8c61\uff1a" + item.linkObjectValue)
            .setText(2131363569, "\u53d1\u8d77\u6d41\u7a0b\u6570\u636e\uff1a" + item.launchUserName)
            .setText(2131363608, item.processUpdateTime)
            .setVisible(2131362635, showExpireFlag && item.expireFlag == 1)
    }
}
