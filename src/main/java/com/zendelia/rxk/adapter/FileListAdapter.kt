/*
 * Lists File entries by name and shows the folder icon only for directories. Taps on the icon or
 * the name go to the base adapter's child-click listener.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.util.orEmpty
import java.io.File

class FileListAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file) {
    // The browser opens a folder from the row's child click.
    init { addChildClickViewIds(R.id.iv_folder, R.id.tv_file_name) }

    override fun convert(holder: BaseViewHolder, item: File) {
        // The icon's visibility is set on every bind because rows are recycled between files and
        // folders.
        holder.setGone(R.id.iv_folder, !item.isDirectory)
            .setText(R.id.tv_file_name, item.name.orEmpty())
    }
}
