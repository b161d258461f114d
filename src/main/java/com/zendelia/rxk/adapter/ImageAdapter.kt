package com.zendelia.rxk.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.R
import com.zendelia.rxk.util.loadImageWithOptions

/**
 * The layout is this app's; the image id comes from the picture library's R. Each string is passed
 * to ImageLoader as a URL.
 */
class ImageAdapter(images: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(com.zendelia.rxk.R.layout.item_image_imagemodule, images.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.image)
        imageView.loadImageWithOptions(
            url = item
        )
    }

}
