/*
 * Shows a centred form for adding or editing one round-call contact: a name and a mobile number.
 * newInstance puts the optional name and phone into the arguments. initView fills both fields from
 * them and picks the add or edit title by whether the stored phone is blank. On confirm the inputs
 * are checked in a fixed order; if they all pass, they go to the listener set through
 * setConfirmListener, and its Boolean result decides whether the dialog closes. Both buttons close
 * through closeDialog, which hides the keyboard before dismissing.
 */
package com.zendelia.rxk.dialog.round

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DrawableUtils
import com.zendelia.rxk.util.RegexUtils
import app.util.dpToPx
import app.util.orEmpty
import app.util.setOnClickDebounced

class AddRoundCallDialog : BaseDialogFragment() {
    /**
     * Receives the entered name and phone. Returning true closes the dialog; false, or no listener
     * at all, keeps it open so the user can correct the input.
     */
    private var confirmListener: ((String, String) -> Boolean)? = null
    /**
     * The number the dialog was opened with, or empty. It chooses the title, and it lets an
     * unchanged number skip the isMobile check on confirm.
     */
    private var phone = ""
    override fun getDialogWidth(): Int {
        // Screen width less 100 dp, so the centred dialog never spans the full width.
        return resources.displayMetrics.widthPixels - dpToPx(100)
    }
    override fun getLayoutId() = R.layout.dialog_add_round_call
    fun setConfirmListener(listener: ((String, String) -> Boolean)?): AddRoundCallDialog {
        this.confirmListener = listener
        return this
    }
    override fun initViews() = false
    override fun initData() = false

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val bg15Drawable = DrawableUtils.createStrokeDrawable(android.graphics.Color.parseColor("#F7F8FA"), android.graphics.Color.parseColor("#F7F8FA"),8)
        val nameEdit = requireView().findViewById<EditText>(R.id.nameEdit)
        DrawableUtils.setBackgroundForViews(bg15Drawable, nameEdit)
        val bg5Drawable = DrawableUtils.createStrokeDrawable(android.graphics.Color.parseColor("#F7F8FA"), android.graphics.Color.parseColor("#F7F8FA"),8)
        val phoneEdit = requireView().findViewById<EditText>(R.id.phoneEdit)
        DrawableUtils.setBackgroundForViews(bg5Drawable, phoneEdit)
        nameEdit.setText(arguments?.getString("name").orEmpty())
        nameEdit.setSelection(nameEdit.text.length)

        phone = arguments?.getString("phone").orEmpty() // 获取原来的手机号
        phoneEdit.setText( phone)
        phoneEdit.setSelection(phoneEdit.text.length)

        phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Calling setText here fires afterTextChanged again. The second pass finds no '*' and
            // stops, so there is only one rewrite; for example, a pasted 138****1234 becomes
            // 1381234 with the cursor at the end.
            override fun afterTextChanged(s: Editable?) {
                val phones = s?.toString().orEmpty()
                // Strip any '*' mask characters from the input
                if (phones.contains("*")){
                    phoneEdit.setText(phones.replace("*", ""))
                    phoneEdit.setSelection(phoneEdit.text.length)
                }
            }
        })
        requireView().findViewById<TextView>(R.id.titleText).text = if (phone.isBlank()) "添加轮呼号码" else "编辑轮呼号码"

        KeyboardUtils.showSoftInput(nameEdit)

        // The checks run in order and stop at the first failure with a toast: a non-empty name, a
        // name that passes RegexUtils.isChinese, a non-empty phone, then a leading 1 and exactly
        // 11 characters.
        requireView().findViewById<TextView>(R.id.btn_dialog_ok).setOnClickDebounced {
            val name = nameEdit.text.toString()
            // This shadows the field phone, so the original number is read further down as
            // this.phone.
            val phone = phoneEdit.text.toString()
            if (name.isEmpty()) {
                ToastUtils.showShort("请输入联系人名称")
                return@setOnClickDebounced
            }
            if (!RegexUtils.isChinese(name)){
                ToastUtils.showShort("联系人名称只能输入中文")
                return@setOnClickDebounced
            }
            if (phone.isEmpty()) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickDebounced
            }
            if (!phone.startsWith("1") || phone.length != 11){
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickDebounced
            }
            // A number equal to the original is accepted even if isMobile rejects it. It must
            // still pass the leading-1 and length checks above.
            if (RegexUtils.isMobile(phone) || this.phone == phone) {
                // Comparing with true treats a missing listener like a false result, so the dialog
                // stays open.
                if (confirmListener?.invoke(name, phone) == true) {
                    closeDialog()
                }
                return@setOnClickDebounced
            }
            ToastUtils.showShort("请输入正确的手机号码")
        }
        requireView().findViewById<TextView>(R.id.btn_dialog_cancel)?.setOnClickDebounced {
            closeDialog()
        }
    }
    override fun getGravity() = Gravity.CENTER
    override fun onDestroyView() {
        super.onDestroyView()
    }
    private fun closeDialog() {
        // view may already be gone, so the lookup is null-safe and the keyboard is hidden only
        // when the field still exists.
        view?.findViewById<EditText>(R.id.nameEdit)?.let {
            KeyboardUtils.hideSoftInput(it)
        }
        dismissDialog()
    }
    companion object factory {
        fun newInstance(name: String?, phone: String?): AddRoundCallDialog {
            val fragment = AddRoundCallDialog()
            // A null name or phone leaves its key out. initView then reads null and falls back to
            // an empty string, which gives the add title.
            fragment.arguments = Bundle().apply {
                name?.let {
                    putString("name", it)
                }
                phone?.let {
                    putString("phone", it)
                }
            }
            return fragment
        }
    }
}
