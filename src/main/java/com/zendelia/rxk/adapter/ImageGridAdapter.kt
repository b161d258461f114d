/*
 * Shows a grid of FileItem images loaded from their paths, with a delete button whose visibility
 * comes from showDelete. Delete taps reach the base adapter's child-click listener.
 */
package com.zendelia.rxk.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.FileItem
import com.zendelia.rxk.util.loadImageWithOptions

class ImageGridAdapter(
    imageData: MutableList<FileItem>,
    private var showDelete: Boolean,
) : BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_image_grid, imageData) {

    init {
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: FileItem) {
        // The image view id comes from the picture library's R class, so the item layout must use
        // that id. Failed loads show the default image.
        holder.getView<ImageView>(com.luck.picture.lib.R.id.image).loadImageWithOptions(
            item.path,
            error = R.mipmap.ic_default_image
        )
        // setVisible keeps the button's space when hidden, unlike setGone.
        holder.setVisible(R.id.iv_delete, showDelete)
    }
}
