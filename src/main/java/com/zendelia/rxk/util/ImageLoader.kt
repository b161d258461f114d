/*
 * Glide helpers that load images by URL. A URL starting with "http" (case-insensitive, so https
 * too) is used as is, and a null URL loads an empty string. Any other URL is prefixed with the
 * server path stored in KvStore under SP_IMAGE_SERVER_PATH, so "a.png" becomes that stored prefix
 * followed by "a.png". loadBitmap passes the decoded Bitmap to a callback, while the ImageView
 * extensions load straight into the view with fallback drawables. loadImageWithPlaceholders and
 * loadImageDefault both delegate to loadImageWithOptions.
 */
package com.zendelia.rxk.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zendelia.rxk.R

fun loadBitmap(url: String?, activity: Activity, callBack: ((Bitmap?) -> Unit)?) {
    // Glide.with(activity) ties the request to that Activity's lifecycle.
    Glide.with(activity)
        .asBitmap()
        .load(
            if (url == null) ""
            else if (url.startsWith("http", true)) url
            else (KvStore.getString("SP_IMAGE_SERVER_PATH") + url)
        )
        .into(object : CustomTarget<Bitmap>() {
            // Keeps the delivered bitmap until Glide clears the load in onLoadCleared.
            private var bitmap: Bitmap? = null

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                this.bitmap = resource
                try {
                    // Skips the callback once the Activity is finishing or destroyed. Any
                    // exception thrown inside the callback is swallowed.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        callBack?.invoke(bitmap)
                    }
                } catch (_: Exception) {
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                this.bitmap = null
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // 加载失败时回调 null
                try {
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        // A failed load reaches the callback as null, so callers must accept a
                        // null Bitmap.
                        callBack?.invoke(null)
                    }
                } catch (_: Exception) {
                }
            }
        })
}

/**
 * 加载网络图片到ImageView，使用默认占位符
 * @param url 图片URL
 * @param placeholder 加载失败时的占位符资源ID
 */
fun ImageView.loadImage(url: String?, placeholder: Int? = R.drawable.image_loading_background) {
    // Center-crops and uses placeholder only as the error drawable; no loading placeholder is set.
    // A null placeholder falls back to image_loading_background.
    Glide.with(context)
        .load(
            if (url == null) ""
            else if (url.startsWith("http", true)) url
            else (KvStore.getString("SP_IMAGE_SERVER_PATH") + url)
        )
        .apply(RequestOptions.centerCropTransform())
        .error(placeholder ?: R.drawable.image_loading_background)
        .into(this)
}

/**
 * 加载网络图片到ImageView，使用默认占位符
 * @param url 图片URL
 * @param placeholder 占位符资源ID
 * @param errorRes 加载失败时的占位符
 */
fun ImageView.loadImageWithPlaceholders(url: String?, placeholder: Int? = 2131689583, errorRes : Int? = R.drawable.empty_image_loading_holder) {
    loadImageWithOptions(url, placeholder, errorRes)
}

/**
 * 加载网络图片
 * @param url 图片URL
 * @param placeholder 占位符资源ID
 * @param error 错误占位符资源ID
 * @param skipServerPath 是否跳过服务器路径前缀
 */
fun ImageView.loadImageWithOptions(
    url: String?,
    placeholder: Int? = R.drawable.image_loading_background,
    error: Int? = R.drawable.image_loading_background,
    skipServerPath: Boolean = false
) {
    Glide.with(context)
        .load(
            when {
                url == null -> ""
                // Checked before the http test, so with skipServerPath a relative path is loaded
                // as given, without the stored prefix.
                skipServerPath -> url
                url.startsWith("http", true) -> url
                else -> KvStore.getString("SP_IMAGE_SERVER_PATH") + url
            }
        )
        .placeholder(placeholder ?: R.drawable.image_loading_background)
        .error(error ?: R.drawable.image_loading_background)
        .into(this)
}

/**
 * 加载网络图片到ImageView，使用默认占位符
 * @param url 图片URL
 */
fun ImageView.loadImageDefault(url: String?) {
    val placeholderRes = R.drawable.default_image
    // Shows default_image both while loading and on error.
    loadImageWithOptions(url, placeholderRes, placeholderRes, false)
}
