/*
 * Shows a swipeable, full-screen pager of images whose paths arrive as intent extras. It opens at
 * a chosen index over a chosen background colour. Launcher.start writes the "images", "index" and
 * "BACKGROUND_COLOR" extras, and initView and the lazy colour read them back, so both sides must
 * use the same keys.
 */
package com.zendelia.rxk.table.tools

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import click.ClickHelper
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.PhotoPagerAdapter
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.widget.PhotoViewPager
import app.util.setTopMargin

class ImagePreviewActivity : BaseActivity() {
    /**
     * The colour is read on first use only. It falls back to black when the extra is absent, which
     * matches the default in start.
     */
    private val backgroundColorLazy = lazy {
        intent.getIntExtra("BACKGROUND_COLOR", Color.BLACK)
    }
    private val backgroundColor by backgroundColorLazy

    override fun getLayoutId() = R.layout.activity_image_preview

    override fun isTransparentStatusBar() = true
    override fun initView(contentView: View) {
        // Pushes the top bar below the status bar, because this screen draws under a transparent
        // one.
        findViewById<ConstraintLayout>(R.id.topLayout).setTopMargin(getStatusBarHeight())
        contentView.findViewById<RelativeLayout>(R.id.container).setBackgroundColor(backgroundColor)
        var imagesList: ArrayList<String>? = null
        var currentIndex = 0
        intent?.let {
            imagesList = it.getStringArrayListExtra("images")
            currentIndex = it.getIntExtra("index", 0)
        } ?: run {
            finish()
            return
        }
        // Closes the screen when no list arrived, when the list is empty, or when the index is
        // larger than the list size. For example, 3 images with index 5 finishes.
        if (imagesList.isNullOrEmpty() || imagesList?.size!! < currentIndex) return finish()
        val adapter = PhotoPagerAdapter(imagesList!!, this)
        findViewById<PhotoViewPager>(R.id.viewPager).adapter = adapter
        findViewById<PhotoViewPager>(R.id.viewPager).currentItem = currentIndex
    }

    override fun onClick(v: View) {
        ClickHelper.onClick(this, v)
    }

    companion object Launcher {
        fun start(
            context: Context,
            images: ArrayList<String>,
            index: Int = 0,
            backgroundColor: Int =Color.BLACK,
         ) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra("images", images)
            intent.putExtra("index", index)
            intent.putExtra("BACKGROUND_COLOR", backgroundColor)
            context.startActivity(intent)
        }
    }

}
