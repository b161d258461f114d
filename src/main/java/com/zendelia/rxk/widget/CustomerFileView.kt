/*
 * Shows one image, with an optional placeholder background and a second indicator image. The
 * placeholder resource is applied once in init. setImageUrl either clears the image or passes the
 * URL to loadImage, and shows the indicator only when showIndicator is true.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.util.loadImage

/**
 * 自定义图片显示组件：可设置背景占位资源，空地址时清空图片。
 *
 */
class CustomerFileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var imageView: ImageView? = null
    private var imageUrl: String? = null
    private var showIndicator = false
    private var placeholderRes = 0
    private var indicatorView: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(2131558803, this, true)
        imageView = findViewById<ImageView>(R.id.imageView)
        indicatorView = findViewById<ImageView>(R.id.imageView2)

        // 读取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomerFileView)

        // A resource id of 0 means the attribute is absent, so no placeholder is applied.
        placeholderRes =
            a.getResourceId(0, 0)
        if (placeholderRes > 0) {
            imageView?.setBackgroundResource(placeholderRes)
        }
        // The indicator starts hidden whatever the attributes say.
        indicatorView?.setVisibility(GONE)

        a.recycle()
    }

    /**
     * 设置图片地址并加载，空地址时清空状态。
     */
    fun setImageUrl(url: String) {
        // The URL is stored even when it is blank.
        this.imageUrl = url

        // Blank covers both empty and whitespace-only strings, so "  " clears the image instead of
        // loading it.
        if (url.isBlank()) {
            // Clears only the foreground drawable; the placeholder background set in init stays
            // visible.
            imageView?.setImageDrawable(null)
            indicatorView?.setVisibility(GONE)
        } else {
            imageView?.let {
                // 其余加载参数使用默认值。
                it.loadImage(url)
            }
            // Visibility is set in both branches, so an indicator shown by an earlier call is
            // hidden again when showIndicator is false.
            if (this.showIndicator) {
                indicatorView?.visibility = VISIBLE
            } else {
                indicatorView?.visibility = GONE
            }
        }
    }
}
