/*
 * Shows the parameter configuration entries as a list, built in initView from the ParamsConfigType
 * values the user's permissions allow and sorted by sequence. The same configItems list backs the
 * adapter and is indexed by click position. Only the CUSTOMER_TAG row opens a screen, and other
 * rows do nothing. An empty list shows the empty layout.
 */
package com.zendelia.rxk.ui.main.work.config

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityParamsConfigBinding
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.adapter.ParamListAdapter
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import app.decoration.SpaceItemDecoration

class ParamsConfigActivity : BaseVmActivity<MessageParentVM>(), OnItemClickListener {

    /**
     * First access inflates the layout and makes its root the content view. The lifecycle owner is
     * set only when the binding is a data binding.
     */
    private val binding: ActivityParamsConfigBinding by lazy {
        ActivityParamsConfigBinding.inflate(layoutInflater).apply {
            setContentView(root)
            if (this is ViewDataBinding) {
                this.setLifecycleOwner(this@ParamsConfigActivity)
            }
        }
    }

    private val configItems = mutableListOf<ParamsConfigType>()

    override fun getLayoutId() = R.layout.base_recycler_text


    override fun initView(contentView: View) {
        // Cleared first so that a repeated initView does not duplicate entries.
        configItems.clear()
        //确定权限
        if (OrderPermissions.canViewParamsConfig()) {
            configItems += ParamsConfigType.values()
                //如果是标准产品版本，就不展示这个配置项目
                .filter { it.desc.isBlank() || !CallPermissions.isStandardProduct() }
        }
        // Sorts ascending by sequence, for example 1 for CUSTOMER_TAG before 4 for CUSTOMER_OTHER.
        if(configItems.size>1){
            //按照sequence字段排序
            configItems.sortWith(Comparator { o1, o2 ->
                return@Comparator compareValues(o1.sequence, o2.sequence)
            })
        }

        val paramListAdapter = ParamListAdapter(configItems)
        //设置空布局
        paramListAdapter.setEmptyView(R.layout.empty_view)
        paramListAdapter.isUseEmpty = true

        paramListAdapter.setOnItemClickListener(this@ParamsConfigActivity)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ParamsConfigActivity)
            adapter = paramListAdapter

            addItemDecoration(SpaceItemDecoration(16, 12, true))
        }
    }

    override fun getViewModelClass(): Class<MessageParentVM> {
        return MessageParentVM::class.java
    }

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Any exception from the lookup or the launch is caught and dropped.
        try {
            when (configItems[position]) {
                ParamsConfigType.CUSTOMER_TAG -> {
                    CustomerTagConfigActivity.start(this)
                }

                else -> {}
            }
        } catch (e: Exception) {

        }

    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, ParamsConfigActivity::class.java)
            context.startActivity(intent)
        }
    }
}
