/*
 * Offers a centered choice between creating an ordinary or an enterprise record, either a customer
 * or a clue depending on the clue flag, for a given phone number. The companion create checks both
 * add permissions first and, when exactly one is granted, starts CustomerCreateActivity directly
 * and returns null instead of a dialog. Otherwise the arguments Bundle carries phone, clue,
 * pointId and sipPointId, which the lazy fields read back. Each option rechecks its permission on
 * tap, launches the activity, reports true to the callback and dismisses, while the close icon
 * reports false.
 */
package com.zendelia.rxk.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.util.dpToPx
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerCreateActivity
import com.zendelia.rxk.util.OrderPermissions

/***
 * @Description: 客户弹框
 ***/
class CreateCustomerDialog : BaseDialogFragment() {
    /**
     * Set through setCallback; receives true when an option was taken and false when the dialog
     * was closed.
     */
    private var callback: ((Boolean) -> Unit)? = null
    private val phone: String? by lazy {
        arguments?.getString("phone")
    }
    private val sipPointId: String? by lazy {
        arguments?.getString("sipPointId")
    }
    /**
     * Bundle.getLong returns 0 for a missing key, so -1 appears only when arguments is null;
     * create stores the key only for a non-null pointId.
     */
    private val pointId: Long by lazy {
        arguments?.getLong("pointId") ?: -1
    }
    private val clue: Boolean by lazy {
        arguments?.getBoolean("clue") == true
    }
    /**
     * The noun chosen here is spliced into every title, label and toast below.
     */
    private val customerTypeLabel: String by lazy { if (clue) "线索" else "客户" }

    override fun getDialogWidth(): Int {
        // Leaves 32dp on each side of the screen width, 64dp in total.
        return resources.displayMetrics.widthPixels - 64.dpToPx()
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        return false
    }

    override fun initView(bundle: Bundle?) {
        // Without a phone number there is nothing to create, so the dialog closes before any text
        // is filled in.
        if (phone.isNullOrBlank()) {
            dismiss()
            return
        }
        requireView().findViewById<TextView>(R.id.titleText).text = "立即新建$customerTypeLabel"
        requireView().findViewById<TextView>(R.id.commonCustomerText).text = "普通$customerTypeLabel"
        requireView().findViewById<TextView>(R.id.enterpriseCustomerText).text = "企业$customerTypeLabel"
        requireView().findViewById<AppCompatTextView>(R.id.tv_desc).text = "可及时关联本次通话记录和完善${customerTypeLabel}资料"
    }

    override fun getLayoutId2(): Int {
        return R.layout.dialog_customer_center_layout
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<LinearLayout>(R.id.layout_customer).setOnClickDebounced {
            // Clue mode checks the clue permission and customer mode the shop-order permission; a
            // denial is reported by the toast below.
            val canAddCustomer = if (clue) {
                OrderPermissions.canAddCule(showTip = false, isEnterprise = false)
            } else {
                OrderPermissions.canAddShopOrder(false)
            }
            if (!canAddCustomer) {
                ToastUtils.showShort("没有新建${customerTypeLabel}权限")
                return@setOnClickDebounced
            }
            // A blank number returns before the callback, so the dialog stays open; false sits in
            // the position that create fills from the enterprise permission result.
            phone?.let {
                if (it.isBlank()) {
                    ToastUtils.showShort("手机号不能为空")
                    return@setOnClickDebounced
                }
                CustomerCreateActivity.start(requireContext(), false, null, clue, pointId, sipPointId, it)
            }
            // Also reached when phone is null, since the let block then does nothing.
            callback?.invoke(true)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.layout_ecustomer).setOnClickDebounced {
            val canAddCustomer = if (clue) {
                OrderPermissions.canAddCule(showTip = false, isEnterprise = true)
            } else {
                OrderPermissions.canAddEnterpriseOrder(false)
            }
            if (!canAddCustomer) {
                ToastUtils.showShort("没有新建${customerTypeLabel}权限")
                return@setOnClickDebounced
            }
            phone?.let {
                if (it.isBlank()) {
                    ToastUtils.showShort("手机号不能为空")
                } else {
                    // Passes true in the position that create fills from the enterprise permission
                    // result.
                    CustomerCreateActivity.start(requireContext(), true, null, clue, pointId, sipPointId, it)
                }
            }
            callback?.invoke(true)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickDebounced {
            callback?.invoke(false)
            dismiss()
        }
    }

    /**
     * Returns the dialog itself so the call can be chained after create.
     */
    fun setCallback(callback: ((Boolean) -> Unit)?): CreateCustomerDialog {
        this.callback = callback
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object factory {

        fun create(
            context: Context,
            phone: String,
            clue: Boolean,
            pointId: Long? = null,
            sipPointId: String? = null,
        ): CreateCustomerDialog? {
            // Enterprise-level permission; the check after it is the ordinary one.
            val hasMorePermission = if (clue) {
                OrderPermissions.canAddCule(showTip = false, isEnterprise = true)
            } else {
                OrderPermissions.canAddEnterpriseOrder(false)
            }
            val hasPermission = if (clue) {
                OrderPermissions.canAddCule(showTip = false, isEnterprise = false)
            } else {
                OrderPermissions.canAddShopOrder(false)
            }
            // Example: enterprise allowed and ordinary denied gives true against false, so the
            // activity opens straight away for that type and no dialog is built; when both or
            // neither are allowed, the dialog is returned so the user can pick or see the denial
            // toast.
            if (hasMorePermission != hasPermission) {
                // A blank phone still returns null here, so nothing opens.
                if (phone.isNotBlank()) {
                    CustomerCreateActivity.start(context, hasMorePermission, null, clue, pointId ?: -1, sipPointId, phone)
                }
                return null
            }
            val dialog = CreateCustomerDialog()
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putBoolean("clue", clue)
            // Optional values are stored only when present, so the lazy readers see them as absent
            // otherwise.
            sipPointId?.let {
                bundle.putString("sipPointId", it)
            }
            pointId?.let {
                bundle.putLong("pointId", it)
            }
            dialog.arguments = bundle
            return dialog
        }

    }
}
