/*
 * Binds one contact per row with a collapsible details panel. Empty fields show "-", flags become
 * yes/no text, and the delete button shows only when showActions is true. Taps on the row's
 * buttons go to the caller through the library's child-click callbacks, not through handlers in
 * this class.
 */
package com.zendelia.rxk.adapter

import android.widget.CheckBox
import android.widget.TextView
import app.util.toStringOrDefault
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.ContactPerson
import com.zendelia.rxk.util.DesensitizationUtil
import app.util.setOnClickDebounced
import net.cachapa.expandablelayout.ExpandableLinearLayout

/**
 * 联系人界面列表adapter
 */
class ContactDetailAdapter(private val showActions: Boolean) :
    BaseQuickAdapter<ContactPerson, BaseViewHolder>(R.layout.item_contact_detail) {

    init {
        // A long press on the phone number is reported separately from taps on set-default, delete,
        // call and edit.
        addChildClickViewIds(R.id.setDefault, R.id.delTv, R.id.callView, R.id.tvEdit)
        addChildLongClickViewIds(R.id.phoneTv)
    }

    override fun convert(holder: BaseViewHolder, item: ContactPerson) {

        val phoneTv = holder.getView<TextView>(R.id.phoneTv)
        val expandToggle = holder.getView<CheckBox>(R.id.expandToggle)
        val expandableLayout = holder.getView<ExpandableLinearLayout>(R.id.expandableLayout)

        // 号码已含 * 时直接显示，否则脱敏显示
        if (item.linkPhone.contains("*")){
            phoneTv.text = toStringOrDefault(item.linkPhone, "-")
        } else{
            DesensitizationUtil.setDesensitizedText(phoneTv, "phone", item.phone, true)
        }

        // keyDecisionMaker 0 reads "否" and any other value "是"; order 1 marks the primary contact,
        // which also decides whether primaryTag is shown.
        holder.setText(R.id.tvName, toStringOrDefault(item.linkName, "-"))
            .setText(R.id.postTv, toStringOrDefault(item.duty, "-"))
            .setText(R.id.decisionTv, if(item.keyDecisionMaker==0)"否" else "是" )
            .setText(R.id.primaryTv, if(item.order==1)"是" else "否")
            .setText(R.id.remarkTv, toStringOrDefault(item.remark, "-"))
            .setVisible(R.id.delTv, showActions)
            .setGone(R.id.primaryTag, item.order!=1)

        // 控制展开和收起
        expandToggle.isChecked = false
        // The expansion state is not kept per item, so each bind resets the panel to collapsed.
        // Without this, a recycled row would stay expanded for a different contact.
        expandToggle.text = "查看全部"
        expandableLayout.collapse()
        expandToggle.setOnClickDebounced {
            // This relies on the CheckBox having already flipped isChecked before the click
            // handler runs, so checked means the user just asked to expand.
            if (expandToggle.isChecked) {
                // 选中状态，展开面板
                expandableLayout.expand() // 展开
                expandToggle.text = "收起"
            } else {
                // 取消选中状态，收起面板
                expandableLayout.collapse() // 收起
                expandToggle.text = "查看全部"
            }
        }
    }

}
