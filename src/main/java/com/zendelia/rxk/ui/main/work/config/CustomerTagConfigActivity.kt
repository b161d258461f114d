package com.zendelia.rxk.ui.main.work.config

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TabFragmentAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityParamsConfigTagBinding
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.ViewPagerIndicatorBinder
import app.util.setOnClickDebounced

class CustomerTagConfigActivity : BaseVmActivity<MessageParentVM>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerTagConfigActivity::class.java))
        }
    }

    // 调用绑定类的静态创建方法，并把根视图设为内容视图
    private val binding by lazy {
        val viewBinding = ActivityParamsConfigTagBinding.inflate(layoutInflater) as ActivityParamsConfigTagBinding
        setContentView(viewBinding.root)
        val owner: Any = this
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        viewBinding
    }

    override fun getViewModelClass() = MessageParentVM::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_params_config_tag
    }

    override fun isLightStatusBar(): Boolean = true

    override fun isFitsSystemWindows(): Boolean = true

    override fun initData() {
        super.initData()
        binding.ivAdd.setOnClickDebounced {
            // Index 1 holds the enterprise list (newInstance(true)), so the edit screen opens in
            // enterprise mode only from the second tab.
            CustomerTagEditActivity.start(this, binding.pager.currentItem == 1)
        }
    }

    override fun initView(contentView: View) {
        // Title order must match the fragment order below: index 0 is normal customers and index 1
        // is enterprise.
        val titles = listOf("普通客户标签", "企业客户标签")
        val fragments = mutableListOf<Fragment>().apply {
            add(CustomerTagListFragment.newInstance(false))
            add(CustomerTagListFragment.newInstance(true))
        }
        TabIndicatorHelper.initNavigatorWithDefaults(this, binding.pager, binding.magicIndicator, titles, true)
        val adapter = TabFragmentAdapter(this, fragments)
        ViewPagerIndicatorBinder.bindViewPager(binding.magicIndicator, binding.pager)
        binding.pager.adapter = adapter
        binding.pager.setCurrentItem(0)
        // Swiping is disabled, so pages change only through the tab indicator.
        binding.pager.isUserInputEnabled = false
    }
}
