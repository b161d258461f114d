/*
 * Runs a phone dial pad whose keys come from a list shown in a three-column grid that is sized
 * after its first layout pass. Key taps rebuild the text in tv_input as a spaced number. The call
 * key checks the number, keeps it in phoneNumber and passes it to the view model. The view model's
 * results then arrive through two observers. authMessage starts a call, and audioList decides
 * which call screen to open through showCustomerWork. phoneNumber is the shared state that links
 * the typed number to those later results, and an event-bus message clears it together with the
 * input.
 */
package com.zendelia.rxk.ui.main.home

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import app.util.dpToPx
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ActionAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.CustomerLinkDialog
import com.customer.entity.CallCustomerInfo
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OrderPermissions
import event.EventMessage
import kotlinx.android.synthetic.main.activity_dial.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vibration.VibrationHelper

/**
 * 快速拨号页面
 */
class SpeedDialActivity : BaseVmActivity<MessageParentVM>() {

    private val dialAdapter by lazy { ActionAdapter() }
    /**
     * The safe cast yields null when the service is missing or not a Vibrator, so every use must
     * check for null, as the key handler does.
     */
    private val vibrator by lazy {
        getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
    /**
     * Holds the last number that passed validation, without spaces. The audioList observer reads
     * it, and the refresh event clears it.
     */
    private var phoneNumber: String? = null

    override fun getLayoutId(): Int = R.layout.activity_dial

    override fun isStatusBarColored(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    override fun initView(contentView: View) {
        // The grid can only be sized once the RecyclerView has real bounds, so the work waits for
        // the first global layout.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var height = 0
                var width = 0
                // The listener removes itself first so it runs only once, and the finally block
                // builds the keys even if measuring throws.
                try {
                    //布局结束
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    //获取View高度
                    height = recyclerView.bottom - recyclerView.top
                    width = recyclerView.right - recyclerView.left
                    val gap = dpToPx(40)
                    // The fifteen keys make five rows of three. For example, with height 1000,
                    // width 1080 and a gap of 120 px, the column width is 320 and the line height
                    // is 200, so itemSize is 200 and the grid width becomes 600.
                    val lineHeight = height / 5
                    val columnWidth = (width - gap) / 3

                    val itemSize = columnWidth.coerceAtMost(lineHeight)
                    recyclerView.layoutParams?.let {
                        it.width = itemSize * 3
                        recyclerView.layoutParams = it
                    }

                } catch (e: Exception) {
                } finally {
                    //不管如何确保表盘绘制
                    setupKeys()
                }
            }
        })
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = dialAdapter
    }

    override fun initData() {
        super.initData()
        dialAdapter.setOnItemClickListener { _, _, position ->
            val strBuffer = StringBuffer(tv_input.text.toString().orEmpty())
            when (val item: String = dialAdapter.getItem(position)) {
                "delete" -> {
                    if (strBuffer.isNotEmpty()) {
                        // A trailing space belongs to the formatting, so it is removed together
                        // with the digit before it. For example, "138 " becomes "13".
                        val lastOrNull: Char? = strBuffer.lastOrNull()
                        if (lastOrNull != null && lastOrNull == ' ') {
                            strBuffer.deleteCharAt(strBuffer.length - 1)
                        }
                        if (strBuffer.isNotEmpty()) {
                            strBuffer.deleteCharAt(strBuffer.length - 1)
                        }
                        if (strBuffer.isEmpty()) {
                            iv_del.visibility = View.GONE
                        }
                    }
                    tv_input.text = strBuffer.toString()
                }
                "call" -> {
                    dialTypedNumber()
                    tv_input.text = strBuffer.toString()
                }
                "" -> {
                    tv_input.text = strBuffer.toString()
                }
                else -> {
                    // Spaces are added after the third and seventh digits. "13" plus a digit
                    // becomes "138 ", and "138 123" plus a digit becomes "138 1234 ". At 13
                    // characters, as in "138 1234 5678", further digits are ignored, which caps
                    // input at 11 digits.
                    if (strBuffer.length < 13) {
                        if (strBuffer.length == 2 || strBuffer.length == 7) {
                            strBuffer.append(item).append(" ")
                        } else {
                            strBuffer.append(item)
                        }
                        val deviceVibrator = vibrator
                        if (deviceVibrator != null && deviceVibrator.hasVibrator()) {
                            VibrationHelper.vibrate(deviceVibrator)
                        }
                        iv_del.visibility = View.VISIBLE
                    }
                    tv_input.text = strBuffer.toString()
                }
            }
        }
        iv_del.setOnClickDebounced {
            tv_input.text = ""
            iv_del.visibility = View.GONE
        }
    }

    private fun setupKeys() {
        // The empty strings are blank cells that only keep the grid aligned. Tapping one rewrites
        // the same text. They also place "call" in the middle of the last row.
        val keyItems = arrayListOf(
            "1", "2", "3",
            "4", "5", "6", "7", "8", "9",
            "", "0", "delete"
                ,"","call",""
        )
        dialAdapter.data = keyItems
    }

    private fun dialTypedNumber() {
        val phone = tv_input.text.toString().replace(" ", "")
        // After the spaces are stripped, only an 11-digit string that starts with "1" is dialed.
        // Anything else shows a toast and leaves phoneNumber unchanged.
        if (phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            ToastUtils.showLong("请输入正确的号码拨号")
            return
        }
        phoneNumber = phone
        viewModel.callCustomer(phone)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.authMessage.observe(this) {
            viewModel.startCall(it.orEmpty(), null)
        }
        // With no match, the typed number is dialed directly. With one match, that customer is
        // opened. With several matches, a dialog lets the user pick one, and that pick goes
        // through the same showCustomerWork path.
        viewModel.audioList.observe(this) {
            if (it.isEmpty()) {
                showCustomerWork(phoneNumber, null)
            } else if (it.size == 1) {
                showCustomerWork(phoneNumber, it.first())
            } else {
                CustomerLinkDialog.newInstance(phoneNumber.orEmpty(), it)
                    .setOnItemSelected { phone, info ->
                        showCustomerWork(phone, info)
                    }
                    .showDialog(supportFragmentManager)
            }
        }
    }

    private fun showCustomerWork(phone: String?, info: CallCustomerInfo?) {
        // Without a customer id, the call falls back to the bare phone number. If the phone number
        // is also blank, nothing opens.
        if (info == null || info.customerId.isNullOrBlank()) {
            if (phone.isNullOrBlank()) {
                return
            }
            val isStandard = CallPermissions.isStandardProduct()
            CallFragment.startCallByPhone(supportFragmentManager, phone, isStandard)
            return
        }
        // A bizType of 2 is passed as isEnterprise, and a dataType of 1 selects CUSTOMER. Every
        // other dataType becomes CLUE.
        val isOpenSea = info.bizType == 2
        val customerType =
            if (info.dataType == 1) CustomerType.CUSTOMER else CustomerType.CLUE
        val brandName =
            if (OrderPermissions.isSpecialStatus(info.cstSource)) info.brandName else null
        // objectId is passed as simSlot for every bizType except 1, and the brand name is passed
        // only when the source status is special.
        val orderNo = if (info.bizType != 1) info.objectId else null

        val customerId = info.customerId.parseIntOrDefault()
        // This local copy shadows the field, so the call uses the customer's plaintext phone
        // rather than the typed number. A phoneCheckResult that fails to parse becomes -1.
        val phoneNumber = info.plaintextPhone
        CallFragment.startCallFragment(
            this@SpeedDialActivity.supportFragmentManager,
            customerId = customerId,
            isEnterprise = isOpenSea,
            customerType = customerType,
            simSlot = orderNo,
            phone = phoneNumber,
            callMark = info.callMark,
            orderBrand = brandName,
            phoneCheckResult = (info.phoneCheckResult.parseIntOrDefault(-1))
        )
    }

    override fun getViewModelClass() = MessageParentVM::class.java

    override fun needsEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.key) {
            "REFERESH_CUSTOMER" -> {
                // A refresh message resets the dial state: the input is cleared, the stored number
                // becomes empty and the delete button is hidden.
                tv_input.text = ""
                phoneNumber = ""
                iv_del.visibility = View.GONE
            }
        }
    }
}
