/*
 * Holds a list of picked image or video paths plus one placeholder entry, addFlag, which renders
 * as the add tile. addItem appends a path and drops the placeholder once maxCount paths exist, or
 * at once when keepLast is set. removeItem deletes a row and restores the placeholder at index 0
 * when needed. getImagePaths returns the list without it. Both mutators report the new path count
 * through an optional callback, and close taps reach the base adapter's child-click listener.
 */
package com.zendelia.rxk.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.MediaType2
import com.zendelia.rxk.util.loadImageWithOptions
import app.util.getSuffixAfterDot
import app.util.hasText

class ImagePickAdapter(
    private val maxCount: Int = 1,
    private val keepLast: Boolean = false
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_pick) {

    /**
     * Sentinel string kept in the data list to stand for the add tile. Path accessors filter it
     * out, and binding compares against it.
     */
    private val addFlag = "ITEM_ADD_FLAG"
    private var selectMode = false

    init {
        addChildClickViewIds(R.id.iv_close)
        // The list starts with only the add tile, at index 0.
        setNewInstance(mutableListOf(addFlag))
    }

    fun addItem(
        item: String, selectMode: Boolean = false, onCountChanged: ((Int) -> Unit)? = null
    ) {
        // selectMode is stored adapter-wide and passed to the image loader on every later bind.
        this.selectMode = selectMode

        // Paths for which hasText() is false add nothing, but the count callback below still runs.
        if (item.hasText()) {
            val lastIndex = data.size
            data.add(item)
            notifyItemInserted(lastIndex)

            // With maxCount 3, the list holds the tile plus paths. After the third path the size
            // reaches 4 = maxCount + 1, and the tile at index 0 is removed. With keepLast, the
            // tile goes as soon as a path is added.
            if (data.size >= maxCount + 1 || keepLast) {
                data.remove(addFlag)
                notifyItemRemoved(0)
            }
        }

        onCountChanged?.invoke(getImagePaths().size)
    }

    fun getImagePaths(): List<String> {
        return data.filterNot { it == addFlag }
    }

    fun isRemovable(position: Int): Boolean {
        // Only the add tile is non-removable; any position holding a real path returns true.
        return addFlag != getItem(position)
    }

    fun removeItem(position: Int, onCountChanged: ((Int) -> Unit)? = null) {
        data.removeAt(position)
        notifyItemRemoved(position)

        // The tile is restored at index 0 when the list became empty or index 0 now holds a real
        // path. For example, with maxCount 3 and three paths, removing one brings the tile back.
        if (data.size == 0 || isRemovable(0)) {
            data.add(0, addFlag)
            notifyItemInserted(0)
        }
        onCountChanged?.invoke(getImagePaths().size)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<ImageView>(com.luck.picture.lib.R.id.image)
        if (addFlag == item) {
            // The tint is reset on the add tile because a recycled view may still carry the video
            // tint.
            image.setImageResource(R.mipmap.ic_multiple_add)
            holder.setGone(R.id.iv_close, true)
            holder.setGone(R.id.iv_vediop, true)
            image.imageTintList = null
            image.imageTintMode = PorterDuff.Mode.CLEAR
        } else {
            // With keepLast, the close button stays hidden on real paths too.
            holder.setGone(R.id.iv_close, keepLast)
            image.loadImageWithOptions(
                item,
                R.mipmap.ic_loading,
                R.mipmap.ic_error,
                selectMode
            )
            // Videos, judged by file suffix through MediaType2, get the play overlay and a
            // translucent dark tint. Other rows reset both because views are recycled.
            if (MediaType2.isVideo(item.getSuffixAfterDot())) {
                holder.setGone(R.id.iv_vediop, false)
                image.imageTintList = ColorStateList.valueOf(Color.parseColor("#66000000"))
                image.imageTintMode = PorterDuff.Mode.SRC_ATOP
            } else {
                holder.setGone(R.id.iv_vediop, true)
                image.imageTintList = null
                image.imageTintMode = PorterDuff.Mode.CLEAR
            }
        }
    }
}
