/*
 * Adds or edits one contact person for an enterprise, depending on whether a contact arrived in
 * the intent extras set by start. The extras are read lazily, copied into the view model's live
 * data in initView, and the binding is given that view model; the picker dialogs write their
 * choices back into the same live data. Saving and deleting are requested through the view model,
 * and when saveResult reports success the screen shows a toast, posts an update event on EventBus
 * and finishes.
 */
package com.zendelia.rxk.ui.main.work.customer.contact

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.binding.ContactFragmentBinding
import event.EventMessage
import app.util.dpToPx
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.dialog.SelectableTextAdapter2
import com.customer.entity.ContactPerson
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.DrawableUtils2
import com.zendelia.rxk.util.SpanUtils
import org.greenrobot.eventbus.EventBus

//添加-编辑联系人
class EditContactActivity : BaseVmActivity<EditContactVM>() {
    companion object {
        /**
         * The extra keys written here must match the ones read by the lazy properties below;
         * passing no contactPerson opens the screen in add mode.
         */
        fun start(context: Context, enterpriseId: Int, contactPerson: ContactPerson? = null,isClue:Boolean) {
            context.startActivity(Intent(context, EditContactActivity::class.java).apply {
                putExtra("ENTERPRISE_ID", enterpriseId)
                putExtra("CONTACT_BEAN", contactPerson)
                putExtra("clue", isClue)
            })
        }
    }

    // The binding's static inflate factory creates it, then it is set as the content view
    private val mBinding: ContactFragmentBinding by lazy {
        val binding = ContactFragmentBinding.inflate(layoutInflater) as ContactFragmentBinding
        setContentView(binding.root)
        if (binding is ViewDataBinding) binding.lifecycleOwner = this
        binding
    }

    private val enterpriseId: Int by lazy {
        // Falls back to -1 when the extra is missing, and that value is then passed on both as
        // typeCode and as shopEnterpriseFlowId.
        intent.getIntExtra("ENTERPRISE_ID", -1)
    }

    private val clueFlag:Boolean by lazy {
        intent.getBooleanExtra("clue", false)
    }

    private val contactBean: ContactPerson? by lazy {
        // The safe cast yields null when the extra is missing or of another type, which puts the
        // screen into add mode.
        intent.getSerializableExtra("CONTACT_BEAN") as? ContactPerson
    }

    override fun getViewModelClass(): Class<EditContactVM> {
        return EditContactVM::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.contact_fragment
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Only a successful result is handled here; a failed save leaves the screen open with no
        // message from this observer.
        viewModel.saveResult.observe(this) {
            if (it.isSuccess()) {
                ToastUtils.showShort("操作成功")
                EventBus.getDefault().post(EventMessage().apply {
                    type = "UPDATE_CONTACT"
                })
                finish()
            }
        }
    }

    override fun initView(contentView: View) {
        mBinding.lifecycleOwner = this
        mBinding.setViewModel(viewModel)
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, com.lljjcoder.style.citypickerview.R.color.white))
        DrawableUtils2.setViewBackground(mBinding.mTvTitle, Color.parseColor("#F44653"), dpToPx(4))
        // In add mode the delete control mTvTitle is hidden and order defaults to 0; in edit mode
        // the control is shown, and order comes from the contact below.
        if (contactBean == null) {
            mBinding.mTvTitle.visibility = View.GONE
            mBinding.mTvY3.text = "添加联系人"
            viewModel.order.value = 0
        } else {
            mBinding.mTvTitle.visibility = View.VISIBLE
            mBinding.mTvY3.text = "编辑联系人"
        }
        // The 4 and the 5 are the positions of the asterisk in each label, counting the space, so
        // only the asterisk is colored.
        mBinding.mTvY.text = SpanUtils.colorSpan("联系人 *", Color.parseColor("#F44653"), 4, 1)
        mBinding.mTvY2.text = SpanUtils.colorSpan("联系电话 *", Color.parseColor("#F44653"), 5, 1)
        // The previous check result is passed when editing, or -1 when there is no contact.
        mBinding.mViewPhoneCheck.update(check = 4, selectedFlag = clueFlag, typeCode = enterpriseId, result = contactBean?.phoneCheckResult ?: -1).bindViewModel(viewModel, this)
        viewModel.shopEnterpriseFlowId.value = enterpriseId
        contactBean?.let {
            viewModel.remark.value = it.remark
            viewModel.duty.value = it.duty
            viewModel.keyDecisionMaker.value = it.keyDecisionMaker
            viewModel.order.value = it.order
            viewModel.linkPhone.value = it.phone
            viewModel.linkName.value = it.linkName
            // The contact's id is stored in phoneCheckResult, and the delete confirmation reads it
            // back from there as the argument to requestDeleteContact.
            viewModel.phoneCheckResult.value = it.id
        }
    }

    override fun initData() {
        super.initData()
        mBinding.contentView.setOnClickDebounced {
            val text = mBinding.mEtCompanyAddress.text.toString()
            // Input is accepted only when it is exactly 11 characters long and starts with "1":
            // "13800000000" passes, while a 10-character entry or one starting with "0" shows the
            // toast.
            if (text.startsWith("1") && text.length == 11) {
                // The phone must be set before performClick, so that the check view's own click
                // handling sees the new number.
                mBinding.mViewPhoneCheck.setPhone(text)
                mBinding.mViewPhoneCheck.performClick()
            } else ToastUtils.showShort("请输入正确的手机号码")
        }
        mBinding.mTvTips.setOnClickDebounced { viewModel.submitContact(mBinding.mViewPhoneCheck.getCheckCode())  }
        mBinding.mTvSex.setOnClickDebounced {
            PickerDialog<String>().setTitle("关键决策人").setAdapter(object : SelectableTextAdapter2<String>() {
                override fun bindText(titleTextView: TextView, element: String?) {
                    titleTextView.text = element ?: ""
                }

            }).setOptions(listOf("是", "否")).setSelectionListener(object : OnOptionSelectedListener<String> {
                override fun onSelected(values: List<String>?) {
                    if (!values.isNullOrEmpty()) {
                        // "是" maps to 1 and any other choice maps to 0; a null or empty selection
                        // leaves the value unchanged.
                        if (values[0] == "是") {
                            viewModel.keyDecisionMaker.value = 1
                        } else {
                            viewModel.keyDecisionMaker.value = 0
                        }
                    }
                }
            }).showDialog(supportFragmentManager)
        }
        mBinding.mTvContactType.setOnClickDebounced {
            // A contact that is already first (order 1) cannot be changed through this picker, so
            // the tap is ignored.
            if (contactBean != null && contactBean!!.order == 1) {
                return@setOnClickDebounced
            }
            PickerDialog<String>().setTitle("首位联系人").setAdapter(object : SelectableTextAdapter2<String>() {
                override fun bindText(titleTextView: TextView, element: String?) {
                    titleTextView.text = element ?: ""
                }

            }).setOptions(listOf("是", "否")).setSelectionListener(object : OnOptionSelectedListener<String> {
                override fun onSelected(values: List<String>?) {
                    if (!values.isNullOrEmpty()) {
                        if (values[0] == "是") {
                            viewModel.order.value = 1
                        } else {
                            // Choosing "否" restores the contact's original order, or 0 in add
                            // mode: editing a contact with order 3, then picking "是" and then "否",
                            // gives 3 again.
                            viewModel.order.value = contactBean?.order ?: 0
                        }
                    }
                }
            }).showDialog(supportFragmentManager)
        }
        // The delete request runs only after the user confirms, and cancelling does nothing.
        mBinding.mTvTitle.setOnClickDebounced { DialogUtils.createDialog(this, message = "是否确定删除联系人?", positiveBtnName = "确定", listener = { viewModel.requestDeleteContact(viewModel.phoneCheckResult.value) }, cancelListener = { }) }
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }
}
