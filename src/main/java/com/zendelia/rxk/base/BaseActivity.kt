/*
 * Base activity that wraps every screen in a shared layout holding a toolbar and a container. It
 * also applies each screen's window and status-bar options and can register with EventBus.
 * onCreate follows a fixed order: window options, base layout, toolbar, inflating getLayoutId()
 * into the container, EventBus registration, then the onPreView, initView and initData hooks. If
 * the activity is recreated from saved state and is not an entry screen, it replaces the task with
 * MainActivity. There are also helpers for starting activities, switching fragments by tag, cached
 * view lookup and click wiring.
 */
package com.zendelia.rxk.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import click.ClickHelper
import click.ClickListenerHost
import com.blankj.utilcode.util.BarUtils
import com.lljjcoder.style.citypickerview.R
import com.zendelia.rxk.R.id
import com.zendelia.rxk.R.layout
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.login.ProtocolActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.other.GuideActivity
import com.zendelia.rxk.ui.other.WelcomeActivity
import com.zendelia.rxk.util.StatusBarUtil
import org.greenrobot.eventbus.EventBus

/**
 * Activity 基类
 */
abstract class BaseActivity : AppCompatActivity(), ClickListenerHost, OnClickDefault {

    private lateinit var rootView: View

    private lateinit var mActivity: Activity

    private var mFragment: Fragment? = null

    companion object {

        /**
         * Holds the simple class name of the most recently created BaseActivity. Reading it before
         * any has been created throws UninitializedPropertyAccessException.
         */
        lateinit var currentPageName: String
            protected set
    }


    /**
     * 设置布局
     *
     * @return 布局ID
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化toolbar
     */
    private fun initToolbar() {
        // Looks up the toolbar inside activity_base, so it must run after setContentView. The up
        // arrow enabled here is handled in onOptionsItemSelected by finishing the activity.
        val toolbar: Toolbar? = getViewById(id.base_toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * 设置activity
     *
     * @param activity
     * 当前的activity
     */
    protected fun setActivity(activity: Activity) {
        mActivity = activity
    }

    protected fun getActivity(): Activity {
        return mActivity
    }

    /**
     * 开启页面
     *
     * @param clz
     * clz
     */
    fun startActivity2(clz: Class<*>) {
        startActivityWithBundle(clz, null)
    }

    /**
     * 开启页面
     *
     * @param clz
     * clz
     * @param bundle
     * bundle
     */
    fun startActivityWithBundle(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(getActivity(), clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }

        startActivity(intent)
    }

    /**
     * 关闭当前页面
     */
    open fun back(view: View?) {
        // The single View parameter matches the signature that android:onClick in a layout
        // expects.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setActivity(this)

        currentPageName = getActivity()::class.java.simpleName


        if (isFullScreen()) { // 全屏

            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            // requestWindowFeature must be called before setContentView, which is why all window
            // options come before the base layout is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        if (isStatusBarColored()) { // 状态栏着色

            // The white colour comes from the R class of the city picker library imported above,
            // not from the app's own R.
            BarUtils.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.white)

            )
        }

        if (useLightStatusBar()) { // 亮色状态栏

            // When applyStatusBarDarkMode returns 1, the light status-bar flag is set directly.
            // That flag only takes effect when the window draws the system bar background and the
            // status bar is not translucent, hence the two flag changes before it. Any other
            // result falls back to reapplyStatusBarDarkMode.
            if (StatusBarUtil.applyStatusBarDarkMode(window) == 1) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtil.reapplyStatusBarDarkMode(window)
            }
        }

        // The layout flags are ORed into the current system UI visibility, so a light status-bar
        // flag set just above is kept. Content then extends under a transparent status bar.
        if (isTransparentStatusBar()) { // 透明状态栏
            val window = window
            //透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //布局延伸到状态栏
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //状态栏颜色设为透明
            window.setStatusBarColor(Color.TRANSPARENT)
        }


        setContentView(layout.activity_base)

        initToolbar()

        // With attachToRoot true and a non-null container, inflate returns the container itself.
        // So rootView, and the view passed to initView, is the base_container FrameLayout, not the
        // root of getLayoutId().
        rootView = LayoutInflater.from(getActivity()).inflate(
            getLayoutId(), getViewById(id.base_container) as FrameLayout?, true
        )

        // isRegistered prevents a second registration, which EventBus rejects with an exception.
        // Unregistration happens in onDestroy under the same needsEventBus() check.
        if (needsEventBus() && !EventBus.getDefault().isRegistered(this)) { // 注册事件总线
            EventBus.getDefault().register(this)
        }

        this.onPreView()
        this.initView(rootView)
        //  通过重载initView(...)方法, 注册控件监听器
        this.initData()
        //  通过重载initData()方法, 初始化数据

        //（登录，启动，引导，主页）界面常量
        val l =
            listOf(
                LoginActivity::class.java,
                WelcomeActivity::class.java,
                GuideActivity::class.java,
                MainActivity::class.java,
                ProtocolActivity::class.java
            )
        // savedInstanceState is non-null when the system recreates the activity. Any screen not in
        // the list, matched by exact class, is replaced by a new MainActivity whose CLEAR_TASK and
        // NEW_TASK flags clear the existing task. The hooks above have already run by then, and
        // the return skips the keep-screen-on flag.
        if (savedInstanceState != null && !l.contains(javaClass)) { // 页面被重建时，非上述界面回到主页
            startActivity(Intent(this, MainActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
            finish()
            return
        }
        try {

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (needsEventBus()) EventBus.getDefault().unregister(this) // 注销事件总线
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 显示fragment
     *
     * @param containerViewId
     * id
     * @param fragment
     * fragment
     */
    fun showFragment(containerViewId: Int, fragment: Fragment) {
        // Hides the last shown fragment. If a fragment is already registered under the simple
        // class name of fragment, that one is shown; otherwise fragment is added under that tag.
        // For example, passing a new HomeFragment a second time finds the tag "HomeFragment" and
        // shows the first instance, leaving the new one unused. mFragment records what is visible
        // for the next call.
        var currentFragment: Fragment? = null
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        if (mFragment != null) {
            fragmentTransaction.hide(mFragment!!)
        }
        val fragmentTag: String = fragment.javaClass.simpleName
        currentFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (currentFragment != null) {
            fragmentTransaction.show(currentFragment)
        } else {
            fragmentTransaction.add(containerViewId, fragment, fragmentTag)
        }
        fragmentTransaction.commit()
        mFragment = currentFragment ?: fragment
    }

    /**
     * Same flow as showFragment, but keyed by the caller's tag, so several instances of one
     * fragment class can be kept apart.
     */
    fun showFragmentWithTag(containerViewId: Int, fragment: Fragment, tag: String) {
        var currentFragment: Fragment? = null
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        if (mFragment != null) {
            fragmentTransaction.hide(mFragment!!)
        }
        currentFragment = supportFragmentManager.findFragmentByTag(tag)
        if (currentFragment != null) {
            fragmentTransaction.show(currentFragment)
        } else {
            fragmentTransaction.add(containerViewId, fragment, tag)
        }
        fragmentTransaction.commit()
        mFragment = currentFragment ?: fragment
    }


    /**
     * Initialize
     *
     * @param view
     * Root view
     */
    abstract fun initView(view: View)


    /**
     * Initialize data
     */
    protected open fun initData() {
        // 子类按需重写
    }


    /**
     * 当前界面是否全屏，默认否
     */
    protected open fun isFullScreen(): Boolean = false

    /**
     * 状态栏文本和图标是深色（不设置时false，即浅色）
     */
    protected open fun useLightStatusBar(): Boolean {
        return false
    }

    /**
     * 状态栏着色
     */
    protected open fun isStatusBarColored(): Boolean = false

    /**
     * 透明状态栏
     */
    protected open fun isTransparentStatusBar(): Boolean {
        return false
    }

    /**
     * Read in both onCreate and onDestroy, so it must return the same value both times.
     */
    open fun needsEventBus(): Boolean {
        return false
    }


    /**
     * Only found views are cached, so an id that finds nothing is looked up again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 设置点击监听
     */
    open fun setClickListenerByIds(vararg ids: Int) =
        ClickHelper.setClickListenerByIds(this, *ids)

    /**
     * 设置点击监听
     */
    open fun setClickListenerByViews(vararg views: View) =
        ClickHelper.setClickListenerByViews(this, *views)

    /**
     * 设置点击监听
     */
    override fun setClickListenerForViews(listener: View.OnClickListener, vararg views: View) =
        ClickHelper.setClickListenerForViews(this, listener, *views)

    /**
     * 设置点击监听
     */
    override fun setClickListenerForIds(listener: View.OnClickListener, vararg ids: Int) =
        ClickHelper.setClickListenerForIds(this, listener, *ids)

    /**
     * 通过控件的ID获取对应控件，结果带缓存
     * @param viewId 控件ID
     */
    open fun getViewById(@IdRes viewId: Int): View? =
        viewCache[viewId] ?: findViewById<View>(viewId)?.apply { viewCache[viewId] = this }

    /**
     * 在进入页面布局之前的初始化操作
     */
    protected open fun onPreView() {

    }
}
