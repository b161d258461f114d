/*
 * Shows the content of one schedule entry in a two-label layout. The entry id arrives as the "id"
 * intent extra and initView requests that entry from WechatViewModel. The wechatSchedule observer
 * writes the returned content into the first label, and the second label holds a fixed title.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.base.BaseVmActivity
import app.binding.TwoLabelBinding
import com.zendelia.rxk.ui.main.message.viewmodel.WechatViewModel

class CompanyWDetailActivity : BaseVmActivity<WechatViewModel>() {

    // Inflates the binding by reflection, sets it as content view and attaches the lifecycle owner
    private val binding by lazy {
        val viewBinding = TwoLabelBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as TwoLabelBinding
        setContentView(viewBinding.root)
        val owner: Any = viewBinding
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        viewBinding
    }
    /**
     * Falls back to -1 when the launcher passes no "id" extra, and that value is still sent with
     * the request.
     */
    private val companyId by lazy {
        intent.getIntExtra("id", -1)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Observed with this activity as lifecycle owner, so label updates arrive only while the
        // screen is active.
        viewModel.wechatSchedule.observe(this) {
            binding.firstLabel.text = it.content
        }
    }

    override fun initView(contentView: View) {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, 2131100051))
        binding.secondLabel.text = "企微详情"

        viewModel.getScheduleById(companyId)
    }

    override fun getViewModelClass(): Class<WechatViewModel> {
        return WechatViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return 2131558447
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }
}
