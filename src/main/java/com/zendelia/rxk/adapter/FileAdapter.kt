/*
 * Draws a breadcrumb path from a list of directories. Every entry but the last is blue and ends
 * with " / ", and the last is grey without a separator. For example, [storage root, Download,
 * Docs] renders as "手机存储 / ", "Download / " and a grey "Docs".
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.os.Environment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import java.io.File

/**
 * 文件列表 adapter
 *
 * 特性：
 * - 在 `convert` 中根据是否为最后一项显示不同颜色/样式的名称
 * - 支持内置存储路径的友好名称显示（如 `手机存储`）
 */
class FileAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_edit_fragment) {

    // 非目录返回空串；外部存储根目录返回“手机存储”，否则返回文件名
    private fun resolveDisplayName(file: File): String {
        // A non-directory gets an empty name, so in the middle of the path it renders only as " /
        // ".
        if (!file.isDirectory) return ""
        return if (file.absolutePath == Environment.getExternalStorageDirectory().absolutePath) {
            "手机存储"
        } else {
            file.name
        }
    }

    override fun convert(holder: BaseViewHolder, item: File) {
        // 判断是否为最后一项
        val isLastItem = holder.bindingAdapterPosition == data.size - 1
        val itemName = resolveDisplayName(item)

        if (isLastItem) {
            holder.setTextColor(R.id.nameTv, Color.parseColor("#A0A4AF"))
                .setText(R.id.nameTv, itemName)
        } else {
            holder.setTextColor(R.id.nameTv, Color.parseColor("#3B7DF5"))
                .setText(R.id.nameTv, "$itemName / ")
        }
    }
}
