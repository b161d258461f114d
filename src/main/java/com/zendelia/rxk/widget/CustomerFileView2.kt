/*
 * Shows a titled pair of image slots, left and right, each with a caption and a delete icon, built
 * from an inflated layout and styled attributes. The host wires callbacks through
 * setLClickListeners and setRClickListeners, sets edit mode through setEditState, and pushes image
 * URLs through setLImageUrl and setRImageUrl. The stored URLs decide what a tap does. The
 * showDelete flag is read only when a URL is set, so setEditState must come before the URL setters
 * for the delete icons to follow it.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.util.loadImage
import app.util.orEmpty
import app.util.setDebouncedClickListener

class CustomerFileView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * All views are nullable and reached with safe calls, so a layout lacking one of these ids
     * leaves that part inert instead of crashing.
     */
    private var titleView: TextView?
    private var lImageView: ImageView?
    private var rImageView: ImageView?
    private var lDeleteView: ImageView?
    private var rDeleteView: ImageView?
    private var leftText : TextView?
    private var rightText : TextView?
    private var lImageUrl : String? = null
    private var rImageUrl : String? = null
    private var lBackgroundRes = 0
    private var rBackgroundRes  = 0
    /**
     * showDelete takes effect only on the next URL set. clickEnabled gates just the pick-image
     * callback, not the preview or the delete taps.
     */
    private var showDelete: Boolean = false
    private var clickEnabled = false

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_item_file, this, true)
        titleView = findViewById(R.id.file_title)
        lImageView = findViewById(R.id.file_image_left)
        rImageView = findViewById(R.id.file_image_right)
        lDeleteView = findViewById(R.id.file_delete_left)
        rDeleteView = findViewById(R.id.file_delete_right)
        leftText = findViewById(R.id.tv_left_name)
        rightText = findViewById(R.id.tv_right_name)
        // Styleable entries are read by index: 0 and 1 go to the captions, 2 to the title, and 3
        // and 4 to the backgrounds. The array is recycled once all of them are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerFileView2)
        lBackgroundRes = typedArray.getResourceId(3, 0)
        val title = typedArray.getString(2)
        val leftName = typedArray.getString(0)
        val rightName = typedArray.getString(1)
        rBackgroundRes = typedArray.getResourceId(4, 0)
        // 设置背景
        if (lBackgroundRes > 0) {
            lImageView?.setBackgroundResource(lBackgroundRes)
        }
        if (rBackgroundRes > 0) {
            rImageView?.setBackgroundResource(rBackgroundRes)
        }
        lDeleteView?.visibility = View.GONE
        rDeleteView?.visibility = View.GONE
        titleView?.text = title.orEmpty()
        leftText?.text = leftName.orEmpty()
        rightText?.text = rightName.orEmpty()
        typedArray.recycle()
        // Taps on an empty slot are allowed until setEditState turns them off.
        clickEnabled = true
    }

    fun setLClickListeners(cardImageListener: () -> Unit, deleteImageListener: () -> Unit) {
        // An empty slot asks for a new image, a filled one opens the preview
        lImageView?.setDebouncedClickListener {
            if(lImageUrl.isNullOrBlank()) {
                if (clickEnabled) cardImageListener()
            }else{
                ImagePreviewActivity.start(context, arrayListOf(lImageUrl!!))
            }
        }
        lDeleteView?.setDebouncedClickListener {  deleteImageListener() }
    }

    fun setRClickListeners(cardImageListener: () -> Unit, deleteImageListener: () -> Unit) {
        rImageView?.setDebouncedClickListener {
            if (rImageUrl.isNullOrBlank()) {
                if (clickEnabled) cardImageListener()
            } else {
                ImagePreviewActivity.start(context, arrayListOf(rImageUrl!!))
            }
        }
        rDeleteView?.setDebouncedClickListener {  deleteImageListener() }
    }

    fun setEditState(showDelete: Boolean, clickEnabled : Boolean) {
        this.showDelete = showDelete
        this.clickEnabled = clickEnabled
    }

    /**
     * A blank url clears the image and hides delete. Otherwise the image loads, and delete shows
     * only if showDelete was already true: setEditState(true, true) followed by setLImageUrl("x")
     * shows the icon, but the reverse order does not.
     */
    fun setLImageUrl(url: String, ) {
        lImageUrl = url
        if (url.isBlank()) {
            lImageView?.setImageDrawable(null)
            lDeleteView?.visibility = View.GONE
        }else {
            lImageView?.loadImage(url)
            if (showDelete) lDeleteView?.visibility = View.VISIBLE else lDeleteView?.visibility = View.GONE
        }
    }

    /**
     * Mirrors setLImageUrl for the right slot, with the same order rule for showDelete.
     */
    fun setRImageUrl(url: String, ) {
        rImageUrl = url
        if (url.isBlank()) {
            rImageView?.setImageDrawable(null)
            rDeleteView?.visibility = View.GONE
        }
        else {
            rImageView?.loadImage(url)
            if (showDelete) rDeleteView?.visibility = View.VISIBLE else rDeleteView?.visibility = View.GONE
        }
    }
}
