package com.zendelia.rxk.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.Contact

/**
 * 复选框用户适配器
 *
 * 展示带复选框的联系人列表，用于多选场景
 *
 * 功能：
 * - 联系人信息展示
 * - 复选框选择状态管理
 * - 支持显示/隐藏复选框
 */
class CheckBoxUserAdapter : BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_contact) {
    /**
     * 绑定联系人数据
     */
    override fun convert(helper: BaseViewHolder, item: Contact) {
        // 设置联系人姓名
        helper
            .setText(R.id.name, item.realName)
            // 显示或隐藏复选框
            .setVisible(R.id.ivCheck, item.isShowCheck!!)
            // 设置复选框的选中状态
            .getView<CheckBox>(R.id.ivCheck).isChecked = item.isCheck
    }
}
