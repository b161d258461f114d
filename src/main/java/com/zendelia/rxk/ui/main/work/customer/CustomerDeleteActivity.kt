/*
 * Lets the user delete one or more customers or clues after choosing a reason. The reason list is
 * loaded on the first tap, then shown in an option dialog. The chosen item is tracked by the
 * status flag on the shared reasons list, which both the save check and the description toggle
 * read. Saving validates the reason and description, asks for confirmation, then passes the ids,
 * both flags, the reason value and the text to the view model. When any data result arrives, an
 * EventBus message announces the deletion and the screen closes.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.addAfterTextChanged
import app.util.setOnClickDebounced
import click.ClickHelper
import event.EventMessage
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.DialogBuilder
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.util.showToast
import org.greenrobot.eventbus.EventBus

class CustomerDeleteActivity : BaseVmActivity<MessageParentVM>() {

    // ========== 参数 ==========

    private val deleteIds by lazy { intent?.getStringExtra("deleteIds") ?: "" }
    private val clueFlag by lazy { intent?.getBooleanExtra("clue", false) ?: false }
    private val enterpriseFlag by lazy { intent?.getBooleanExtra("enterprise", false) ?: false }

    // ========== 数据 ==========

    private val reasons = mutableListOf<SimpleChooseBean>()

    // ========== UI ==========

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View) {
        findViewById<TextView>(R.id.titleText)
            .text = "删除${typeLabel}"

        // The reasons list is still empty at this point, so the description section starts hidden.
        updateDescVisibility()
    }

    override fun initData() {
        super.initData()

        findViewById<TextView>(R.id.saveText).setOnClickDebounced {
            showConfirmDialog()
        }

        findViewById<TextView>(R.id.reasonText).setOnClickDebounced {
            // Reasons are fetched only once. Later taps reuse the cached list, so an earlier
            // selection (status) survives reopening the dialog.
            if (reasons.isEmpty()) {
                viewModel.selectDeleteReasonList()
            } else {
                showReasonDialog()
            }
        }

        findViewById<EditText>(R.id.contentEdit)
            .addAfterTextChanged { s ->
                findViewById<TextView>(R.id.numberText)
                    .text = "${s.length}/50"
            }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // The fetched list is not opened directly from the click. This observer stores it and
        // opens the dialog.
        viewModel.getDeleteReasonList().observe(this) { list ->
            if (list.isNullOrEmpty()) {
                ToastUtils.showShort("暂无删除原因配置")
            } else {
                // Clearing first keeps a repeated emission from duplicating options.
                reasons.clear()
                reasons.addAll(list)
                showReasonDialog()
            }
        }

        // Any emission here is treated as a successful delete.
        viewModel.getAnyData().observe(this) {
            showToast("删除完成")

            EventBus.getDefault().post(EventMessage().apply {
                // The key depends only on clueFlag; enterpriseFlag does not affect which event is
                // posted.
                messageKey =
                    if (clueFlag) "DELETE_CUSTOMER_CLUE"
                    else "DELETE_CUSTOMER"
            })

            finish()
        }
    }

    // ========== 逻辑 ==========

    private fun showReasonDialog() {

        OptionSelectDialog<SimpleChooseBean>()
            .withOptions(reasons)
            .setAdapter(TitleTextAdapter())
            .setListener(object : OnOptionSelectedListener<SimpleChooseBean> {

                override fun onSelected(list: List<SimpleChooseBean>?) {

                    // A null list raises IllegalStateException here, and an empty list makes
                    // first() throw.
                    val select = list?.first() ?: error("未知错误")

                    // Sets status true on every item whose value matches the pick and false on the
                    // rest, so firstOrNull { it.status } elsewhere finds the current choice.
                    reasons.forEach {
                        it.status = it.value == select.value
                    }

                    findViewById<TextView>(R.id.reasonText)
                        ?.text = select.content

                    // Must run after status is updated, because the visibility is derived from the
                    // selected value.
                    updateDescVisibility()
                }
            })
            .showDialog(supportFragmentManager)
    }

    private fun showConfirmDialog() {

        val select = reasons.firstOrNull { it.status }
        val value = select?.value

        val desc = findViewById<EditText>(R.id.contentEdit)
            .text.toString().trim()

        if (value == null) {
            ToastUtils.showShort("请选择删除原因")
            return
        }

        // A reason value of Int.MIN_VALUE makes a description mandatory, matching when the
        // description field is shown.
        if (value == Int.MIN_VALUE && desc.isBlank()) {
            ToastUtils.showShort("请输入删除描述")
            return
        }

        // Counts ids by commas: "a,b,c" gives 3. An empty deleteIds still splits into one element,
        // so the single-item title is used.
        val count = deleteIds.split(",").size

        val title =
            if (count < 2) "是否将此${typeLabel}数据删除"
            else "是否删除【${count}】条选中${typeLabel}"

        DialogBuilder()
            .setTitle(title)
            .setContent("删除后选中数据进入${typeLabel}回收站")
            .setConfirmText("确定") {
                viewModel.deleteCustomer(
                    deleteIds,
                    enterpriseFlag,
                    clueFlag,
                    value,
                    desc
                )
            }
            .showDialog(supportFragmentManager)
    }

    /**
     * Recomputed on each access: "线索" when clueFlag is set, otherwise "客户".
     */
    private val typeLabel: String
        get() = if (clueFlag) "线索" else "客户"

    private fun updateDescVisibility() {
        val select = reasons.firstOrNull { it.status }
        // 原因值为 Int.MIN_VALUE 时需要填写描述
        val show = select?.value == Int.MIN_VALUE

        findViewById<LinearLayout>(R.id.descLayout).apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }

        findViewById<View>(R.id.line).apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }

        // Copies descLayout's visibility, which was set just above, so the counter shows and hides
        // with the description.
        findViewById<TextView>(R.id.numberText).visibility =
            findViewById<LinearLayout>(R.id.descLayout).visibility
    }

    // ========== 基类 ==========

    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true
    override fun getViewModelClass() = MessageParentVM::class.java
    override fun onClick(v: View?) = ClickHelper.onClick(this, v)
    override fun getLayoutId() = R.layout.activity_customer_delete

    // ========== 跳转 ==========

    companion object {
        /**
         * Writes the three extras the lazy properties read back.
         */
        fun start(
            context: Context,
            deleteIds: String,
            isClue: Boolean,
            isEnterprise: Boolean
        ) {
            context.startActivity(
                Intent(context, CustomerDeleteActivity::class.java).apply {
                    putExtra("deleteIds", deleteIds)
                    putExtra("clue", isClue)
                    putExtra("enterprise", isEnterprise)
                }
            )
        }
    }
}
