/*
 * Shows each FileItem in the list passed in by name only; the list given to the constructor
 * becomes the adapter's data.
 */
package com.zendelia.rxk.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.FileItem

class EnclosureAdapter(enclosureData: MutableList<FileItem>,
                       private val layoutRes: Int = 2131099757) :
    BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_enclosure_adapter, enclosureData) {
    override fun convert(holder: BaseViewHolder, item: FileItem) {
        val imgContainer = holder.getView<View>(R.id.img_container)
        holder.setText(R.id.nameTv, item.name)
    }


}
