/*
 * A base dialog fragment that builds its content view, styles the dialog window, and shows or
 * removes itself through a FragmentManager. Subclasses change its behaviour by overriding small
 * open hooks. onCreateView sets up the window before returning a view, either inflated from
 * getLayoutId2() or taken from createContentView(). onActivityCreated runs the two initView hooks,
 * and onStart then applies dim, size and gravity to the shown window. Dismiss and cancel listeners
 * run after the framework's own handling, and the view cache is emptied when the view is
 * destroyed.
 */
package com.zendelia.rxk.base

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.zendelia.rxk.util.NavigationBarHelper
import systembar.WindowUtils
import tracker.ActivityTracker
import java.util.LinkedHashMap

abstract class BaseDialogFragment : DialogFragment(), PageLayout {
    /**
     * Set through setOnDismissListener and invoked from onDismiss after the superclass has run.
     */
    private var onDismissListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null
    /**
     * A cache of views by id, emptied through clearViews in onDestroyView; subclasses may override
     * clearViews to clear a different map.
     */
    var views: MutableMap<Int, View> = LinkedHashMap()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog?.window?.attributes
        // Int.MAX_VALUE is the default from getWindowAnimations() and means the theme's animation
        // is kept; any other value is used as the animation style.
        if (getWindowAnimations() != Int.MAX_VALUE) {
            params?.windowAnimations = getWindowAnimations()
        }
        // The attributes are written back so the window picks up the change.
        dialog?.window?.attributes = params
        // initView(Bundle?) runs first, then the no-argument initView(), so a subclass may use
        // either hook.
        initView(savedInstanceState)
        initView()
    }

    @Suppress("DEPRECATION")
    open fun showDialogFragment(fragmentManager: FragmentManager, tag: String) {
        try {
            // This works as a toggle. If this instance is already added, or any fragment holds the
            // tag, it is removed instead of being added again. The plain commit() can throw once
            // state is saved; that exception is caught and dropped, so the call then does nothing.
            if (this.isAdded || fragmentManager.findFragmentByTag(tag) != null) {
                fragmentManager.beginTransaction().remove(this).commit()
            } else {
                fragmentManager.beginTransaction().add(this, tag).commit()
            }
        } catch (e: Exception) {}
    }

    /**
     * activity 为 null 时使用当前 Activity
     */
    fun requireSafeActivity(): FragmentActivity {
        // Falls back to the tracker's current activity when the fragment is detached; the cast
        // throws if that activity is null or not a FragmentActivity.
        return activity ?: ActivityTracker.instance.currentActivity as FragmentActivity
    }

    open fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs after the superclass handling; nothing happens when no cancel listener is set.
        onCancelListener?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window setup happens before a view is returned because requestFeature is only allowed
        // before content is added to the window.
        dialog?.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            val wl = attributes
            if (wl != null) {
                if (getWindowAnimations() != Int.MAX_VALUE) {
                    wl.windowAnimations = getWindowAnimations()
                }
                attributes = wl
            }
        }
        // Both cancel settings come from overridable hooks that default to true.
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        isCancelable = isDialogCancelable()
        dialog?.window?.decorView?.setPadding(0,0,0,0)
        // Off by default; when on, touches outside the dialog reach the windows behind it.
        if(shouldSetWindowFlag()) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }

        val layoutId = getLayoutId2()
        // A layout id of 0 means the subclass supplies the view from createContentView(); a null
        // from there throws.
        return if (layoutId == 0) {
            createContentView() ?: throw NullPointerException("ContentView can not be null")
        } else {
            inflater.inflate(layoutId, container, false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // These values are set after super.onStart has shown the dialog, so they override the
        // window's initial size and position.
        val params = dialog?.window?.attributes
        if (params != null) {
            params.dimAmount = getDimAmount()
            params.width = getDialogWidth()
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT and is turned into an explicit pixel
            // height; any other value, such as the default WRAP_CONTENT (-2), is used unchanged.
            val height = when (val dialogHeight = getDialogHeight()) {
                -1 -> {
                    if (shouldAdjustForNavBar()) {
                        val hasNavBar: Boolean =
                            NavigationBarHelper.hasNavigationBar(requireSafeActivity())
                        val naBarHeight = if (hasNavBar) {
                            WindowUtils.getNavigationBarHeight(this)
                        } else {
                            0
                        }
                        // For example, a 2400 px screen, an 80 px status bar and a 130 px
                        // navigation bar give 2190 px; without a navigation bar the result is 2320
                        // px.
                        ScreenUtils.getScreenHeight() - WindowUtils.getStatusBarHeight(this) - naBarHeight
                    } else {
                        ScreenUtils.getScreenHeight()
                    }
                }
                else -> {
                    dialogHeight
                }
            }
            params.height = height
            params.gravity = getGravity()
            dialog?.window?.attributes = params
        }
    }

    /**
     * dismissAllowingStateLoss avoids the state-loss exception, and any other exception is caught,
     * so callers see none.
     */
    open fun dismissSafely() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }
    protected open fun getFragmentTag(): String {
        // The default tag is the runtime class name, so showDialog(fragmentManager) toggles per
        // subclass.
        return this.javaClass.name
    }

    /**
     * Takes its value from initViews(), so overriding either hook changes whether outside taps
     * cancel.
     */
    protected open fun isCanceledOnTouchOutside(): Boolean = initViews()

    /** 点击外部是否关闭（子类多以此名重写） */
    protected open fun initViews(): Boolean = true

    /** 是否可取消（子类多以此名重写） */
    protected open fun initData(): Boolean = true

    protected open fun getDimAmount(): Float = 0.5f

    protected open fun getGravity(): Int = Gravity.CENTER

    protected open fun shouldAdjustForNavBar(): Boolean = true

    protected open fun getWindowAnimations(): Int = Int.MAX_VALUE

    protected open fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Delegates to usesEventBus(), which defaults to WRAP_CONTENT; returning -1 from either
     * triggers the screen-based height in onStart.
     */
    protected open fun getDialogHeight() : Int{
        return usesEventBus()
    }

    /** 对话框高度（子类多以此名重写） */
    protected open fun usesEventBus(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Takes its value from initData(); the result is applied in onCreateView.
     */
    protected open fun isDialogCancelable(): Boolean = initData()

    /** 对话框主题，0 为默认主题（子类多以此名重写） */
    protected open fun getHostActivity(): Int = 0

    /**
     * A zero from getHostActivity() falls back to the inherited theme; any other value is used as
     * the style resource.
     */
    override fun getTheme(): Int = getHostActivity().takeIf { it != 0 } ?: super.getTheme()

    /** 布局 ID；为 0 时由 createContentView 提供视图 */
    open fun getLayoutId(): Int = 0

    /**
     * Required by PageLayout; it forwards to getLayoutId().
     */
    override fun getLayoutId2(): Int = getLayoutId()

    protected open fun createContentView(): View? = null

    override fun initView(savedInstanceState: Bundle?) {}

    /** 在 initView(Bundle?) 之后调用 */
    open fun initView() {}

    fun dismissDialog() = dismissSafely()

    fun showWithTag(fragmentManager: FragmentManager, tag: String) = showDialogFragment(fragmentManager, tag)

    fun show(fragmentManager: FragmentManager) = showDialog(fragmentManager)
    protected open fun shouldSetWindowFlag(): Boolean = false

    open fun showDialog(fragmentManager: FragmentManager) {
        showDialog(fragmentManager, getFragmentTag())
    }

    /**
     * With allowStateLoss false (the default), the call goes to showDialogFragment and its plain
     * commit(); with true, the same toggle runs with commitAllowingStateLoss.
     */
    open fun showDialog(fragmentManager: FragmentManager, tag: String, allowStateLoss: Boolean = false) {
        if (!allowStateLoss) {
            showDialogFragment(fragmentManager, tag)
            return
        }
        try {
            if (this.isAdded || fragmentManager.findFragmentByTag(tag) != null) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else {
                fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
            }
        } catch (e: Exception) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls the overridable clearViews, so each subclass clears its own cache.
        clearViews()
    }

    open fun clearViews() {
        views.clear()
    }
}
