/*
 * Tracks floating views for each activity and adds or removes them from a shared container placed
 * over the activity's decor view. Each started activity is asked to show CallStatusFloatWindow.
 * showView creates the view by reflection, checks shouldShow, attaches it and records it by tag.
 * It also adds the view's root to the container, which getOrCreateLayout builds once per activity,
 * and resumes the view 100 ms later. Dismissing by tag removes a view from every activity.
 * Destroying an activity drops its container and destroys its views, and pauseViews and
 * resumeViews pass background and foreground changes to all views.
 */
package com.zendelia.rxk.dialog.float_window

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.collection.ArrayMap

import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R

internal class DoKitViewManager : DoKitActivityObserver() {
    companion object {

    }
    /**
     * Activity mapped to its views keyed by tag. Inner maps are LinkedHashMaps, so iteration
     * follows the order views were added.
     */
    private val activityViews = ArrayMap<Activity, MutableMap<String, AbsDoKitView>>()
    /**
     * Filled in showView and cleared in removeViewByTag, one entry per tag no matter how many
     * activities show it.
     */
    private val viewInfos = ArrayMap<String, ViewInfo>()
    override fun onActivityStarted(activity: Activity?) {
        activity?:return
        // This runs on every start, and showView skips tags already present for this activity.
        showView(DoKitIntent(CallStatusFloatWindow::class.java, activity))
    }

    override fun dismissStatusWindow() {
        // The tag is the class's canonical name, and the view is removed from all activities.
        dismissView(getKClassName(CallStatusFloatWindow::class))
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity?:return
        // The container is removed as a whole. Its child views are not removed one by one, only
        // destroyed below.
        val rootView = activity.findViewById<View>(R.id.dokit_root_float_view_container)
        // 找到之后移除
        if (rootView != null) {
            getDecorViewGroup(activity).removeView(rootView)
        }
        //移除所有浮标view
        getActivityViews(activity).forEach {
            it.value.destroy()
        }
        // Removing the entry drops the manager's reference to the destroyed activity.
        activityViews.remove(activity)
    }

    private fun resumeView(view: AbsDoKitView) {
        view.onResume()
    }

    private fun buildViewInfo(view: AbsDoKitView): ViewInfo {
        return ViewInfo(
            clazz = view::class.java,
            tag = view.tag,
            isLaunchView = view.isRestorable
        )
    }

    private fun getAppContext(): Context {
        return FloatWindowContext.getAppContext()
    }

    private fun getDecorViewGroup(activity: Activity): ViewGroup {
        return activity.window.decorView as ViewGroup
    }

    private fun getOrCreateLayout(activity: Activity): FrameLayout {
        val decorViewGroup = getDecorViewGroup(activity)
        // Looking up by id on the decor view ensures that at most one container is added per
        // activity while it stays attached.
        val frameLayout = decorViewGroup.findViewById<FrameLayout?>(R.id.dokit_root_float_view_container)
        // 已经添加过了
        if (frameLayout != null) {
            return frameLayout
        } else {
            // 尚未添加过
            val frameLayout = DoKitFrameLayout(getAppContext(), 100)
            // On back, the first back-interceptable view in insertion order decides the result
            // through onBackPressed. With no such view, or for any other key, false lets the event
            // pass on.
            frameLayout.setOnKeyListener { _, keyCode, _ ->
                return@setOnKeyListener run {
                    // 监听back键，找到浮标中最顶层的浮标隐掉
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivityViews(activity).forEach { (_, value) ->
                            if (value.isBackInterceptable) {
                                return@run value.onBackPressed()
                            }
                        }
                    }
                    false
                }
            }
            // With clipping off, child views can draw beyond the container's bounds.
            frameLayout.clipChildren = false
            frameLayout.clipToPadding = false
            frameLayout.also {
                // The container must hold focus for this key listener to receive the back key.
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }
            frameLayout.id = R.id.dokit_root_float_view_container
            val layoutParams = FrameLayout.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )
            //避开可见的状态栏和导航栏
            try {
                if (BarUtils.isStatusBarVisible(activity)) {
                    layoutParams.topMargin = BarUtils.getStatusBarHeight()
                }
                if (BarUtils.isSupportNavBar() &&
                    BarUtils.isNavBarVisible(activity)
                ) {
                    layoutParams.bottomMargin = BarUtils.getNavBarHeight()
                }
            } catch (e: Exception) {
            }
            layoutParams.gravity = Gravity.BOTTOM
            frameLayout.layoutParams = layoutParams
            decorViewGroup.addView(frameLayout)
            return frameLayout
        }
    }

    /**
     * Sends the background signal to every view in every tracked activity, and resumeViews mirrors
     * it with the foreground signal.
     */
    override fun pauseViews() {
        activityViews.forEach {
            it.value.forEach { entry ->
                entry.value.onBackground()
            }
        }
    }

    override fun resumeViews() {
        activityViews.forEach {
            it.value.forEach { entry ->
                entry.value.onForeground()
            }
        }
    }

    /**
     * 显示一个浮标
     */
    fun showView(
        doKitIntent: DoKitIntent
    ) {
        try {
            // A null activity makes the call do nothing.
            val topActivity = doKitIntent.activity?:return
            var views = activityViews[topActivity]
            if (views == null) {
                views = LinkedHashMap()
                activityViews[topActivity] = views
            }
            // For a duplicate tag the existing view gets updateTag, and no second instance is
            // made.
            if (views[doKitIntent.tag] != null) {
                //已经在页面中添加了
                views[doKitIntent.tag]?.updateTag(doKitIntent.tag, true)
                return
            }
            // newInstance needs a no-arg constructor. Any exception here or below is caught and
            // printed, and the view is left unrecorded.
            val view = doKitIntent.viewClass.newInstance()
            // A refused view is not recorded, so the next onActivityStarted asks again.
            if (!view.shouldShow(topActivity)) {
                return
            }
            view.tag = doKitIntent.tag
            view.activity = topActivity
            view.attach(getAppContext())
            viewInfos[view.tag] = buildViewInfo(view)
            //如果layoutParams和rootView不为空
            if (view.layoutParams != null && view.rootView != null) {
                //将rootView添加到容器中
                getOrCreateLayout(topActivity).addView(view.rootView, view.layoutParams as ViewGroup.LayoutParams)
                //延迟100毫秒回调resume方法
                view.postDelayed({
                    view.also {
                        resumeView(it)
                    }
                }, 100)
            }
            // The view is recorded even when it had no rootView or layoutParams, so a later
            // dismiss still destroys it.
            views[view.tag] = view
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除所有Activity中对应tag的浮标
     */
    fun dismissView(tag: String) {
        removeViewByTag(tag)
    }

    /**
     * 移除一个view
     */
    private fun removeViewByTag(tag: String) {
        // Checks every tracked activity, and the key named views is the activity.
        activityViews.entries.forEach {
            val views = it.key
            it.value[tag]?.let { currentView ->
                if (currentView.rootView != null) {
                    //直接设置view的可见性为gone，让其不可见
                    currentView.rootView?.visibility = View.GONE
                    //直接把root从父view中移除
                    getOrCreateLayout(currentView.activity).removeView(currentView.rootView)
                }
                //父view请求重新layout
                getDecorViewGroup(views).requestLayout()
                //销毁view
                currentView.destroy()
                //把view从activity中移除
                it.value.remove(tag)
            }
        }
        // The info entry is removed once, after the tag has been cleared from every activity.
        if (viewInfos.containsKey(tag)){
            viewInfos.remove(tag)
        }
    }

    /**
     * An untracked activity gets an empty map, so callers can iterate without a null check.
     */
    fun getActivityViews(activity: Activity): Map<String, AbsDoKitView> {
        return activityViews[activity] ?: mapOf()
    }
}
