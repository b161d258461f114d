/*
 * Lists FileItem names with an optional delete button. Its taps reach the caller through the
 * child-click listener registered in init.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.FileItem

/**
 * 姓名显示点击监听
 */
class NameVisibilityAdapter @JvmOverloads constructor(private val visible: Boolean = true) :
    BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_name_adapter_layout) {

    init {
        addChildClickViewIds(R.id.delImgView)
    }

    override fun convert(holder: BaseViewHolder, item: FileItem) {

        holder.setText(R.id.nameTv, item.name)
        // When visible is false the delete button is removed from the layout, so there is nothing
        // to tap and no child click can fire.
        holder.setGone(R.id.delImgView,!visible)  // 设置删除按钮可见性

    }


}
