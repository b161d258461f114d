/*
 * A text label that shows a phone-check result and, when tapped, asks a FieldViewModel to run the
 * check. update stores the phone, check code, selection flag and type, and hides the view when
 * checking is not allowed. It then shows the label that matches the given result from a fixed
 * option list. bindViewModel must be called before taps do anything. It observes the view model's
 * settings until the owner is destroyed, and each emitted RemarkStatus updates the stored status,
 * the text and checkCallback.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import com.zendelia.rxk.R
import com.customer.entity.RemarkStatus
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.CallPermissionChecker
import com.zendelia.rxk.util.OptionLists
import app.util.orDefault

/**
 * 检查号码标签
 */
class PhoneCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var phone: String? = null
    private var checkCode: Int? = null
    private var status: Int? = null
    private var viewModel: FieldViewModel? = null
    private var typeCode: Int? = null
    /**
     * 0 means no attribute was given, and then the current background is left as it is.
     */
    private var emptyBackgroundRes: Int = 0
    private var selectedFlag: Boolean? = null
    /**
     * Set to null when the view is detached, so the view no longer holds the caller's lambda.
     */
    var checkCallback: ((Int?) -> Unit)? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhoneCheckView)
        emptyBackgroundRes = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        gravity = Gravity.CENTER_VERTICAL
        text = "暂无结果"
        setOnClickListener(this::onClick)
    }

    private fun onClick(view: View) {
        // Messages are enabled because this runs on a user tap. A null phone or an unbound view
        // model makes the tap do nothing.
        if (canCheck(true)) {
            val phoneNum = phone ?: return
            viewModel?.checkPhoneStatus(phoneNum, checkCode, typeCode)
        }
    }

    private fun canCheck(showMsg: Boolean): Boolean {
        val needCheck: Boolean
        // A null check code always allows checking. Otherwise, whether the code is 2 or 4 and
        // whether selectedFlag is true decide the answer through CallPermissionChecker.
        if (checkCode == null) {
            needCheck = true
        } else {
            needCheck = CallPermissionChecker.canPhoneCheck(
                checkCode == 2 || checkCode == 4,
                selectedFlag == true, showMsg
            )
        }
        return needCheck
    }

    fun update(
        phone: String? = null,
        check: Int? = null,
        selectedFlag: Boolean? = null,
        typeCode: Int? = null,
        result: Int? = null,
    ): PhoneCheckView {
        this.phone = phone
        this.checkCode = check
        this.selectedFlag = selectedFlag
        this.typeCode = typeCode
        status = result

        // Messages are off here because this runs while binding data, not on user action.
        val needCheck: Boolean = canCheck(false)
        this.visibility = if (needCheck) VISIBLE else GONE

        //更新结果
        val findOption = OptionLists.phoneCheckOptions().firstOrNull {
            // A null result matches no option, so the text falls back to "暂无结果". A result of 3
            // with an option whose value is 3 shows that option's content.
            result != null && it.value == result
        }
        val address = findOption?.content.orDefault("暂无结果")
        text = address

        // An empty label removes the background. Otherwise the XML background is applied if one
        // was given.
        if (address.isEmpty()) {
            setBackgroundDrawable(null)

        } else {
            if (emptyBackgroundRes > 0) {
                setBackgroundResource(emptyBackgroundRes)
            }
        }
        return this
    }

    /**
     * Returns the stored result status, from update or from the latest observed value, not the
     * check code passed to update.
     */
    fun getCheckCode(): Int? {
        return status
    }

    /**
     * Only replaces the number. Visibility and text are not recomputed until update is called
     * again.
     */
    fun setPhone(phone: String) {
        this.phone = phone
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        checkCallback = null
    }

    fun bindViewModel(
        viewModel: FieldViewModel, owner: LifecycleOwner
    ): PhoneCheckView {
        this.viewModel = viewModel
        //更新结果
        viewModel.settings?.observeUntilDestroy(owner) {
            onResultChanged(it)
        }
        return this
    }

    /**
     * A null result clears the status, passes null to the callback and shows the fallback text.
     */
    private fun onResultChanged(result: RemarkStatus?) {
        status = result?.getStatus()
        checkCallback?.invoke(result?.getStatus())

        text = result?.remark.orDefault("暂无结果")

        if (emptyBackgroundRes > 0) {
            setBackgroundResource(emptyBackgroundRes)
        }
    }
}
