/*
 * Binds call-record beans to item rows, and two constructor flags decide which action buttons and
 * detail lines are shown. convert picks the displayed time by useCallBeginTime, builds a
 * related-client label and looks up the phone-check result text. It then writes all of these
 * through one chained holder call. Taps on the edit, delete and contacted views reach the owner as
 * child clicks registered at construction.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.RoundCallPhoneBean
import com.zendelia.rxk.util.OptionLists
import app.util.isNullOrLessThanOne
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault

class CallRecordAdapter2(
    private val useCallBeginTime: Boolean,
    private val showRelatedClient: Boolean
) : BaseQuickAdapter<RoundCallPhoneBean, BaseViewHolder>(R.layout.item_call_record2) {

    init {
        addChildClickViewIds(R.id.tv_edit, R.id.tv_delete, R.id.tv_contacted)
    }

    override fun convert(holder: BaseViewHolder, item: RoundCallPhoneBean) {
        val time = if (useCallBeginTime) item.callBeginTime else item.createTime
        // When isNullOrLessThanOne holds for relateShopOrderId the label is "-". Otherwise it is
        // the name followed by the id in full-width parentheses: name A with id 12 gives "A（12）".
        val clientName = if (isNullOrLessThanOne(item.relateShopOrderId)) {
            "-"
        } else {
            item.relateShopOrderName.orEmpty() + "（" + item.relateShopOrderId + "）"
        }

        // The raw phoneCheckResult is parsed to an int with -1 as the fallback and matched against
        // the option values. When no option matches or it has no content, "暂无结果" is shown.
        val phoneCheckResult = OptionLists.phoneCheckResultOptions()
            .firstOrNull { it.value == item.phoneCheckResult.parseIntOrDefault(-1) }
            ?.content
            .orDefault("暂无结果")

        // tv_contacted appears only when useCallBeginTime is true, and tv_edit and tv_delete only when
        // it is false. When showRelatedClient is true, the client, check-result and time lines are
        // hidden.
        holder.setGone(R.id.tv_contacted, !useCallBeginTime)
            .setGone(R.id.tv_edit, useCallBeginTime)
            .setGone(R.id.tv_delete, useCallBeginTime)
            .setGone(R.id.tvRefrrenceCustomer, showRelatedClient)
            .setGone(R.id.tvPhoneTelResult, showRelatedClient)
            .setGone(R.id.tvRoundCallTime, showRelatedClient)
            .setText(R.id.tvRoundCallTime, time.orDefault("-"))
            .setText(R.id.tvRefrrenceCustomer, "关联客户：$clientName")
            .setText(R.id.tvPhoneTelResult, "号码校验结果：$phoneCheckResult")
            .setText(R.id.tvSepCallTime, item.phone)
            .setText(R.id.tvContent, item.name)


    }
}
