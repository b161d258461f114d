/*
 * Handles the agreement consent screen. It shows a sentence whose two titled links open
 * InteractionActivity with the user agreement or the privacy policy. Agreeing works only when the
 * checkbox is ticked; otherwise a notice appears and the layout shifts. When the box is ticked,
 * agreeing initializes the app, stores the consent flag, opens GuideActivity, grants and starts
 * the push SDK, and closes. Declining goes through a dialog whose exit choice revokes collection
 * consent and closes the screen.
 */
package com.zendelia.rxk.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseActivity
import com.customer.entity.AgreementType
import com.zendelia.rxk.ui.other.GuideActivity
import com.zendelia.rxk.ui.other.InteractionActivity
import startup.AppInitializer
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.SpanTextUtils

import databinding.DialogProtocolBinding

import app.util.dpToPx
import app.util.setOnClickDebounced

class ProtocolActivity : BaseActivity() {

    /**
     * The first access inflates DialogProtocolBinding and makes its root the content view, so
     * whichever method touches mBinding first decides when the view is set. A lifecycle owner is
     * assigned only when the binding is a data binding.
     */
    private val mBinding by lazy {
        val binding = DialogProtocolBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (binding as ViewBinding).let { if (it is ViewDataBinding) it.lifecycleOwner = this }
        binding
    }
    override fun getLayoutId(): Int {
        return R.layout.checkable_detail
    }

    override fun useLightStatusBar(): Boolean = true

    override fun initData() {
        super.initData()
        // The two lambdas map in order: the first clickable title opens the user agreement and the
        // second opens the privacy policy.
        SpanTextUtils.setClickableBookTitles(
            this,
            "您点击“同意”，即表示您已阅读并同意最新《服务协议》及《隐私政策》",
            mBinding.subtitleText,
            2131952499,
            { onUserAgreementClick(it) },
            { onPrivacyPolicyClick(it) }
        )

        mBinding.tvCancel.setOnClickDebounced {
            // Cancel never leaves directly. The first dialog button keeps the user here, and the
            // second revokes collection auth and finishes.
            DialogUtils.showCancelableDialog(this@ProtocolActivity,
                "温馨提示",
                "为了您的个人信息安全，需要同意云帆个人信息隐私政策，如您不同意，很遗憾我们无法为您提供服务",
                "我再想想",
                { onEmptyClick(it) },
                "退出应用",
                { onExitClicked(this@ProtocolActivity,it) },
            )
        }

        mBinding.tvSure.setOnClickDebounced {
            // An unticked box only shows the notice; nothing else happens.
            if (!mBinding.checkBox.isChecked) {
                updateNoticeLayout(true)
            } else {
                try {
                    // Any exception from AppInitializer.init is caught, so the remaining consent
                    // steps still run.
                    AppInitializer.init(application)
                } catch (e: Exception) {
                }
                KvStore.put("SP_FIRST_AGREEMENT",true)
                startActivity2(GuideActivity::class.java)
                // Collection auth is granted before JPushInterface.init, with auto wakeup and
                // debug mode switched off first.
                JCollectionAuth.setAuth(this,true)
                JPushInterface.setDebugMode(false)
                JCollectionAuth.enableAutoWakeup(this, false)
                JPushInterface.init(this)
                // Finishing after starting GuideActivity removes this screen from the back stack.
                finish()
            }
        }
    }

    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(this,ContextCompat.getColor(this,R.color.bg_login))
        // The box is reset before the listener is attached, so the reset does not trigger
        // on_check_box and agreeing always needs an explicit tick.
        mBinding.checkBox.isChecked = false
        mBinding.checkBox.setOnCheckedChangeListener(::on_check_box)
    }

    private fun on_check_box(buttonView: CompoundButton?, isChecked: Boolean) {
        // Any change to the box, tick or untick, hides the notice.
        updateNoticeLayout(false)
    }

    private fun updateNoticeLayout(showError: Boolean) {
        mBinding.noticeText.visibility = if (showError) View.VISIBLE else View.GONE

        val layoutParams = mBinding.detailContainer.layoutParams as? ViewGroup.MarginLayoutParams
        if (layoutParams != null) {
            // The top margin is 4dp while the notice shows and 8dp otherwise; nothing changes if
            // the params are not margin params.
            layoutParams.topMargin = if(showError)  dpToPx(4) else  dpToPx(8)
            mBinding.detailContainer.layoutParams = layoutParams
            mBinding.detailContainer.requestLayout()
        }
    }

    private fun onUserAgreementClick(view: View) {
        startActivityWithBundle(
            InteractionActivity::class.java,
            Bundle().apply {
                val type = AgreementType.USER_REGISTER_AGREEMENT
                // Passes the agreement's desc and url under the keys "title" and "url".
                putString("title", type.desc)
                putString("url", type.url)
            }
        )
    }

    private fun onPrivacyPolicyClick(view: View) {
        startActivityWithBundle(
            InteractionActivity::class.java,
            Bundle().apply {
                val type = AgreementType.PRIVACY_POLICY
                putString("title", type.desc)
                putString("url", type.url)
            }
        )
    }

    private fun onExitClicked(activity: ProtocolActivity, it: View?) {
        JCollectionAuth.setAuth(activity, false);
        activity.finish();
    }

    private fun onEmptyClick(it: View?) {

    }



}
