/*
 * Lists contacts with a selectable icon. scrollToLetter scans data in order and scrolls the
 * attached LinearLayoutManager to the first contact whose namePY starts with the given letter.
 */
package com.zendelia.rxk.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.Contact
import java.util.Locale

/**
 * 联系人索引适配器
 *
 * 展示带选择图标的联系人列表，用于多选联系人
 *
 * 功能：
 * - 联系人信息展示
 * - 选择状态管理
 * - 字母索引相关功能
 */
class UserIndexAdapter : BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_contact_index) {
    /**
     * 绑定联系人数据
     */
    override fun convert(helper: BaseViewHolder, item: Contact) {
        // 设置联系人姓名
        helper.setText(R.id.name, item.realName)
            // 显示或隐藏选择图标
            .setVisible(R.id.ivCheck, item.isShowCheck!!)
            // 设置选择图标的选中状态
            .getView<ImageView>(R.id.ivCheck).isSelected = item.isCheck
    }

    /**
     * 滚动到指定字母对应的联系人
     *
     * 根据字母索引滚动到对应的联系人位置
     *
     * @param index 字母索引
     */
    fun scrollToLetter(index: String) {
        if (data.isEmpty()) {
            return
        }
        if (TextUtils.isEmpty(index)) {
            return
        }
        // 遍历所有联系人，找到第一个匹配的字母
        for (i in 0 until data.size) {
            val scrollToChar: String
            scrollToChar = try {
                // The first character of namePY is upper-cased with the root locale. A null or
                // empty namePY throws and becomes an empty string, which a non-empty index never
                // matches.
                data[i].namePY!!.substring(0, 1).uppercase(Locale.ROOT)
            } catch (_: Exception) {
                ""
            }
            // 如果找到匹配的字母，滚动到该位置
            if (TextUtils.equals(
                    index.substring(0, 1),
                    scrollToChar
                ) && recyclerView.layoutManager != null
            ) {
                (recyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                    i,
                    0
                )
                // Only the first match is used, and index's first character is compared as given,
                // without upper-casing. For example, "B" against "carl", "bob", "Bill" puts
                // position 1 at the top.
                return
            }
        }
    }
}
