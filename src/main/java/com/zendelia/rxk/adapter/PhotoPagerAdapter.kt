/*
 * Pages through image URLs in a ViewPager. Each page gets a fresh PhotoView that loads its URL and
 * is removed from the container on destroy. The PhotoView itself is the page key, matched by
 * identity in isViewFromObject.
 */
package com.zendelia.rxk.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.zendelia.rxk.R
import com.zendelia.rxk.util.loadImageWithOptions

class PhotoPagerAdapter(
    private val imageUrls: List<String>?,
    private val activity: AppCompatActivity
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The !! relies on getCount returning 0 for a null list, so no page is ever instantiated
        // in that case.
        val imageUrl = imageUrls!![position]
        val photoView = PhotoView(activity)
        photoView.loadImageWithOptions(
            imageUrl,
            error = R.mipmap.ic_default_image
        )
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = imageUrls?.size ?: 0
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping cached ones.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
