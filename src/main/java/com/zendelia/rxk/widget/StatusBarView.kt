/*
 * Draws a blank View whose height is always the status bar height of the activity ActivityTracker
 * reports as current. That height is set in the layout params when the view is created and
 * enforced again on every measure pass.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import tracker.ActivityTracker
import systembar.WindowUtils

class StatusBarView @JvmOverloads constructor(
  context: Context?,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  init {
    val statusBarHeight =
      WindowUtils.getStatusBarHeight(ActivityTracker.instance.currentActivity)
    // Reuses any existing params, or creates new ones that fill the parent's width.
    val layoutParams = layoutParams ?: ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      statusBarHeight
    )
    layoutParams.height = statusBarHeight
    setLayoutParams(layoutParams)
    minimumHeight = statusBarHeight
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val statusBarHeight =
      WindowUtils.getStatusBarHeight(ActivityTracker.instance.currentActivity)
    // The height is read again on each pass and forced as EXACTLY, so the parent's height spec is
    // ignored.
    super.onMeasure(
      widthMeasureSpec,
      MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY)
    )
  }
}
