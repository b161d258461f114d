/*
 * Centred dialog listing the rules under which a customer is automatically recycled into a pool;
 * the pool's name appears in the title. The rules and pool name travel in the fragment arguments
 * set by newInstance and are read lazily on first use in initView. The OK button simply dismisses
 * the dialog.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.dpToPx
import app.util.orDefault
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.SimpleTextAdapter
import com.zendelia.rxk.base.BaseVmDialogFragment
import com.zendelia.rxk.ui.main.message.viewmodel.ToDoViewModel
import kotlinx.android.synthetic.main.dialog_recycle_rule.*

class RecycleRuleDialog : BaseVmDialogFragment<ToDoViewModel>() {
    private val adapter by lazy { SimpleTextAdapter() }

    // Null when the arguments are missing or lack the key. Either case takes the empty-rules path
    // in initView.
    private val rules: ArrayList<String>? by lazy { arguments?.getStringArrayList("rules") }
    private val seaName: String? by lazy { arguments?.getString("seaName") }

    companion object {
        fun newInstance(rules: ArrayList<String>, seaName: String): RecycleRuleDialog {
            return RecycleRuleDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList("rules", rules)
                    putString("seaName", seaName)
                }
            }
        }
    }

    override fun getDialogWidth(): Int = resources.displayMetrics.widthPixels - 80.dpToPx()

    override fun getGravity(): Int = Gravity.CENTER

    override fun initViews(): Boolean = false

    override fun createViewModel(): ToDoViewModel =
        ViewModelProvider(this).get(ToDoViewModel::class.java)

    override fun initData(): Boolean = false

    override fun getLayoutId(): Int = R.layout.dialog_recycle_rule

    override fun initView(savedInstanceState: Bundle?) {
        // With no rules, the dialog shows a toast and dismisses at once, returning before any view
        // is bound.
        if (rules.isNullOrEmpty()) {
            ToastUtils.showShort("暂无规则")
            dismissDialog()
            return
        }
        // A null seaName falls back to the literal passed to orDefault.
        titleText.text = "回收规则：满足以下任一条件时，客户将被自动回收到${orDefault(seaName, "公海")}"
        ruleRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        ruleRecyclerView.adapter = adapter
        // The adapter receives the list taken from the arguments directly.
        adapter.setNewInstance(rules)
        sureText.setOnClickDebounced { dismissDialog() }
    }
}
