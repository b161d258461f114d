package com.zendelia.rxk.dialog.float_window

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils

/**
 * Base of a float view: DoKitViewManager creates it, checks shouldShow, attaches it and adds
 * rootView with layoutParams to the activity's float container. A draggable view follows the
 * finger and, on release, sticks to the nearer screen side; the position is shared by all
 * activities through the tag.
 */
abstract class AbsDoKitView : FloatViewDelegate, DragTouchListener.DragCallback {
    /** Whether the view follows drags. */
    class DragHelper {
        var isDraggable = false
    }

    val dragHelper = DragHelper()
    var tag: String = getClassName(javaClass)
    lateinit var activity: Activity
    lateinit var context: Context
        private set
    var rootView: FrameLayout? = null
        private set
    var layoutParams: FrameLayout.LayoutParams? = null
        private set

    /** Recorded in ViewInfo.isLaunchView. */
    open val isRestorable: Boolean = false

    /** Whether this view handles the back key in its container. */
    open val isBackInterceptable: Boolean = false

    /** True when another activity's copy was moved since this one took its position. */
    val needsRefresh: Boolean
        get() {
            val pos = lastPositions[tag] ?: return false
            val params = layoutParams ?: return false
            return params.leftMargin != leftOf(pos) || params.topMargin != topOf(pos)
        }

    private val handler = Handler(Looper.getMainLooper())
    private val dragListener = DragTouchListener(this)

    abstract override fun createView(context: Context, rootView: FrameLayout): View

    open fun bindViews(rootView: FrameLayout) {}

    /** Background after the view stuck to the left (isLeft) or the right side. */
    open fun updateBackground(isLeft: Boolean) {}

    /** Background while the view is dragged. */
    open fun resetBackground() {}

    open fun onAttach(context: Context) {}

    open fun onResume() {}

    open fun onDestroy() {}

    open fun onBackPressed(): Boolean = false

    open fun shouldShow(activity: Activity): Boolean = true

    override fun canShow(activity: Activity): Boolean = shouldShow(activity)

    override fun updateLayoutParams(layoutParams: DokitViewLayoutParams) {}

    override fun attach(context: Context) {
        this.context = context
        onAttach(context)
        val root = DoKitFrameLayout(context, 100)
        rootView = root
        root.addView(createView(context, root))
        root.setOnTouchListener { v, event ->
            dragHelper.isDraggable && dragListener.onTouch(v, event)
        }
        bindViews(root)
        val params = DokitViewLayoutParams()
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT
        updateLayoutParams(params)
        layoutParams = FrameLayout.LayoutParams(params.width, params.height).apply {
            gravity = Gravity.TOP or Gravity.START
            leftMargin = params.posX
            topMargin = params.posY
        }
        refresh()
    }

    override fun addToLayout(layout: FrameLayout) {
        layout.addView(rootView, layoutParams)
    }

    /** Takes the position last left by a drag in any activity and the background of its side. */
    fun refresh() {
        val params = layoutParams ?: return
        lastPositions[tag]?.let { pos ->
            params.leftMargin = leftOf(pos)
            params.topMargin = topOf(pos)
        }
        rootView?.layoutParams = params
        updateBackground(params.leftMargin < ScreenUtils.getScreenWidth() / 2)
    }

    fun updateTag(tag: String, visible: Boolean) {
        this.tag = tag
        rootView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun onBackground() {
        rootView?.visibility = View.GONE
    }

    fun onForeground() {
        rootView?.visibility = View.VISIBLE
    }

    fun postDelayed(action: Runnable, delayMillis: Long) {
        handler.postDelayed(action, delayMillis)
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        onDestroy()
        rootView = null
    }

    override fun onDown(x: Int, y: Int) {}

    override fun onMove(lastX: Int, lastY: Int, deltaX: Int, deltaY: Int) {
        val params = layoutParams ?: return
        resetBackground()
        params.leftMargin += deltaX
        params.topMargin += deltaY
        rootView?.layoutParams = params
    }

    override fun onUp(x: Int, y: Int) {
        val root = rootView ?: return
        val params = layoutParams ?: return
        val screenWidth = ScreenUtils.getScreenWidth()
        val isLeft = params.leftMargin + root.width / 2 < screenWidth / 2
        params.leftMargin = if (isLeft) 0 else screenWidth - root.width
        params.topMargin = params.topMargin.coerceAtLeast(0)
        root.layoutParams = params
        updateBackground(isLeft)
        lastPositions[tag] = LastDokitViewPosInfo().apply {
            updatePortrait()
            setLeftMarginPercent(params.leftMargin)
            setTopMarginPercent(params.topMargin)
        }
    }

    private fun leftOf(pos: LastDokitViewPosInfo) = (pos.leftMarginPercent * ScreenUtils.getScreenWidth()).toInt()

    private fun topOf(pos: LastDokitViewPosInfo) = (pos.topMarginPercent * ScreenUtils.getScreenHeight()).toInt()

    companion object {
        private val lastPositions = HashMap<String, LastDokitViewPosInfo>()
    }
}
