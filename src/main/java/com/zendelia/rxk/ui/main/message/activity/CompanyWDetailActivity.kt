package com.zendelia.rxk.ui.main.message.activity

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.d_2
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityCompanywDetailBinding
import com.zendelia.rxk.ui.main.message.viewmodel.WechatViewModel

/**
 * Shows one schedule loaded by the "id" extra. The loaded content fills firstLabel.
 */
class CompanyWDetailActivity : BaseVmActivity<WechatViewModel>() {

    // Inflates the binding by reflection, sets it as content view and attaches the lifecycle owner
    private val binding by lazy {
        val viewBinding = ActivityCompanywDetailBinding::class.java
            .getMethod("c", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityCompanywDetailBinding
        setContentView(viewBinding.root)
        val owner: Any = viewBinding
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        viewBinding
    }
    private val companyId by lazy {
        // Gives -1 when the caller leaves out "id", and that value is still passed to
        // loadWechatSchedule.
        intent.getIntExtra("id", -1)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.wechatSchedule.observe(this) {
            binding.firstLabel.text = it.content
        }
    }

    override fun initView(contentView: View) {
        d_2.k(this, ContextCompat.getColor(this, 2131100051))
        binding.secondLabel.text = "企微详情"

        // The result arrives through the wechatSchedule observer set in onViewModelReady, not as a
        // return value.
        viewModel.loadWechatSchedule(companyId)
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
