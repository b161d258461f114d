/*
 * Shows the current SIP call status as a draggable floating badge, with an icon and a text label,
 * and lets a tap move the call flow on. bindViews fills the badge once from
 * SipCallManager.sipStatus. Later CallStatus2 events arrive over EventBus, which is registered in
 * onAttach and released in onDestroy, and each one goes through updateStatus. shouldShow decides
 * for each activity whether the badge appears at all. updateLayoutParams sets its first position
 * and size, and updateBackground or resetBackground reshape the container's background depending
 * on the side the badge rests on.
 */
package com.zendelia.rxk.dialog.float_window

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import app.util.dpToPx
import app.util.dpToPxFloat

import com.blankj.utilcode.util.ScreenUtils

import com.zendelia.rxk.R
import com.customer.entity.CallStatus2
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.login.ProtocolActivity
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.ui.main.home.call.round.RoundCallEndActivity
import com.zendelia.rxk.ui.other.GuideActivity
import com.zendelia.rxk.ui.other.WelcomeActivity
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DrawableUtils2
import com.zendelia.rxk.util.UserSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

internal class CallStatusFloatWindow: AbsDoKitView() {
    private var container: View? = null
    private var statusIcon: ImageView? = null
    private var statusText: TextView? = null

    init {
        // Dragging is switched on in init, so it already holds before any view is created or
        // bound.
        dragHelper.isDraggable = true
    }

    override fun createView(context: Context, rootView: FrameLayout): View {
        // attachToRoot is false, so rootView only supplies layout params and the inflated view is
        // returned unattached.
        return LayoutInflater.from(context).inflate(R.layout.call_status_window, rootView, false)
    }

    override fun bindViews(rootView: FrameLayout) {
        container = rootView.findViewById(R.id.ll_container)
        statusIcon = rootView.findViewById(R.id.ic_status)
        statusText = rootView.findViewById(R.id.tv_status)
        // The listener goes on this.rootView, the view's own property, not on the rootView
        // parameter that the lookups above use.
        this.rootView?.setOnClickListener { view ->
            onStatusClick(view)
        }
        // A null status is shown as Connecting, so the loading animation starts until a real
        // status arrives.
        SipCallManager.sipStatus.let { status ->
            updateStatus(status ?: CallStatus2.Connecting)
        }
    }

    /**
     * Builds a new drawable on every call, with 16dp corners only on the side facing away from the
     * edge the badge rests on.
     */
    override fun updateBackground(isLeft: Boolean) {
        val drawable: Drawable
        val startPadding = if (isLeft) dpToPx(8) else dpToPx(8)
        val endPadding = if (isLeft) dpToPx(8) else dpToPx(8)
        val radii = if (isLeft) {
            //靠左，右侧圆角
            floatArrayOf(
                dpToPxFloat(0f), dpToPxFloat(0f), // 左上
                dpToPxFloat(16f), dpToPxFloat(16f), // 右上
                dpToPxFloat(16f), dpToPxFloat(16f), // 右下
                dpToPxFloat(0f), dpToPxFloat(0f)  // 左下
            )
        } else {
            //靠右，左侧圆角
            floatArrayOf(
                dpToPxFloat(16f), dpToPxFloat(16f), // 左上
                dpToPxFloat(0f), dpToPxFloat(0f), // 右上
                dpToPxFloat(0f), dpToPxFloat(0f), // 右下
                dpToPxFloat(16f), dpToPxFloat(16f)  // 左下
            )
        }
        // createRadiiDrawable takes the radii as four corner pairs in the order noted above.
        drawable = DrawableUtils2.createRadiiDrawable(Color.parseColor("#47000000"), radii)
        container?.background = drawable
        container?.setPadding(startPadding, dpToPx(8), endPadding, dpToPx(8))
    }

    /**
     * Undoes updateBackground: all four corners rounded at 16dp in the same color, with equal 8dp
     * padding.
     */
    override fun resetBackground() {
        container?.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
        val drawable = DrawableUtils2.createRectDrawable(Color.parseColor("#47000000"), dpToPx(16))
        container?.setBackground(drawable)
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs only when needsRefresh is set, so a plain resume leaves the shown
        // status as it is.
        if (needsRefresh) {
            refresh()
        }
    }

    override fun onAttach(context: Context) {
        // The guard matters because EventBus throws when the same subscriber is registered twice,
        // and onAttach may run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching views that have been destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun shouldShow(activity: Activity): Boolean {
        // The checks run from cheapest to costliest, and any failing one hides the badge for this
        // activity.
        if(!CallPermissions.hasSipAccount()) return false
        val hideActivity = listOf<Class<out Activity>>(
            LoginActivity::class.java,
            WelcomeActivity::class.java,
            GuideActivity::class.java,
            RoundCallEndActivity::class.java,
            ProtocolActivity::class.java
        )
        // Listed activities hide the badge, except RoundCallEndActivity once its backPressed
        // flag is set.
        if (activity.javaClass in hideActivity && (activity !is RoundCallEndActivity || !activity.backPressed)) return false

        // With no SIP status yet the badge is hidden, even though bindViews could fall back to
        // Connecting.
        if (SipCallManager.sipStatus == null) return false
        if (UserSession.getUserInfo()?.sipInfo == null) return false
        // A non-FragmentActivity yields a null manager, so the dialog check is skipped and the
        // badge is shown.
        val containerActivity = activity as? FragmentActivity
        val fragmentManager: FragmentManager? = containerActivity?.supportFragmentManager
        val existingDialog: Fragment? = fragmentManager?.findFragmentByTag("SoftPhoneCallDialog")
        // The badge hides only while that dialog is visible. A dialog that is added but hidden
        // does not hide it.
        if (existingDialog?.isVisible == true) return false
        return true
    }

    override fun updateLayoutParams(params: DokitViewLayoutParams) {
        // 设置例组件的位置
        // 固定在右侧
        params.posX = ScreenUtils.getScreenWidth() - dpToPx(78)
        // Along with the 78dp width below, posX puts the badge's right edge at the screen edge.
        // For example, a 1080px screen at density 3 gives 78dp = 234px, so posX = 846.
        params.posY = dpToPx(100)
        // 设置例组件的尺寸
        params.width = dpToPx(78)
        params.height = dpToPx(78)
    }

    private fun onStatusClick(view: View) {
        SipCallManager.updateCallFlow()
    }

    /**
     * MAIN delivery lets events posted from any thread safely touch the views in updateStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(status: CallStatus2) {
        updateStatus(status)
    }

    private fun updateStatus(status: CallStatus2) {
        // An active round-call session with a null or blank callKey overrides the display, and the
        // incoming status is ignored.
        val sessionInfo = RoundCallManager.getSessionInfo()
        if(sessionInfo != null && sessionInfo.callKey.isNullOrBlank()){
            statusIcon?.setImageResource(com.zendelia.rxk.R.drawable.ic_radio)
            // clearAnimation runs in both branches, so a loading spin left from Connecting stops
            // as soon as the status changes.
            statusIcon?.clearAnimation()
            statusText?.text = "轮呼中"
            statusText?.setTextColor(Color.parseColor("#FF3490FF"))
        }else {
            statusIcon?.setImageResource(status.statusIcon)
            statusIcon?.clearAnimation()
            // Only Connecting gets the spinning icon.
            if (status == CallStatus2.Connecting){
                //loading动画
                val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_loading)
                statusIcon?.startAnimation(loadingAnimation)
            }
            // Both the label and its color come from the CallStatus2 value itself.
            statusText?.text = status.statusName
            statusText?.setTextColor(status.textColor)
        }
    }

}
