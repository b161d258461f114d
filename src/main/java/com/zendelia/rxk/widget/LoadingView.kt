/*
 * Inflates a loading layout into a frame that starts invisible, so callers must set it visible to
 * show it. It always measures itself as a 33dp square.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendelia.rxk.R
import app.util.dpToPx

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true)
        visibility = INVISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = 33.dpToPx
        // EXACTLY on both axes overrides whatever size the parent offers, including wrap_content
        // or match_parent.
        val makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(makeMeasureSpec, makeMeasureSpec)
    }

    companion object {
    }
}
