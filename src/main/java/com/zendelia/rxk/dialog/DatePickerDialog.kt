package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import java.util.Calendar

/**
 * Bottom date picker. pickerType 0 picks a day, 1 a day and a clock time, 2 a day and a day
 * period (上午/中午/下午/晚上, see DayPeriodHelper). The chosen time in milliseconds goes to the
 * listener when the confirm text is tapped; it is never earlier than the minimum.
 */
class DatePickerDialog : BaseDialogFragment() {
    var titleText: String = ""
    @set:JvmName("assignConfirmText")
    var confirmText: String = "确定"
    @set:JvmName("assignPickerType")
    var pickerType: Int = 0
    /** Preselected time; 0 or less means now. */
    var selectedMillis: Long = 0L
    /** Earliest time that can be picked; 0 or less means no limit. */
    var minMillis: Long = 0L
    private var listener: ((Long) -> Unit)? = null

    fun setTitle(title: String) { titleText = title }
    fun setPickerTitle(title: String) = setTitle(title)
    fun onDialogConfirm(title: String) = setTitle(title)

    fun setConfirmText(text: String) { confirmText = text }
    fun setButtonText(text: String) = setConfirmText(text)
    fun setPositiveText(text: String) = setConfirmText(text)
    fun onButtonConfirm(text: String) = setConfirmText(text)

    fun setPickerType(type: Int) { pickerType = type }
    fun setPickerMode(type: Int) = setPickerType(type)
    fun setSelectType(type: Int) = setPickerType(type)
    fun setSelectTimeType(type: Int) = setPickerType(type)
    fun selectTimeType(type: Int) = setPickerType(type)
    fun setDateTimeType(type: Int) = setPickerType(type)

    fun setSelectedTime(millis: Long) { selectedMillis = millis }
    fun setSelectedDate(millis: Long) = setSelectedTime(millis)
    fun setInitialTime(millis: Long) = setSelectedTime(millis)
    fun initialSelectedDate(millis: Long) = setSelectedTime(millis)

    fun setMinTime(millis: Long) { minMillis = millis }
    fun setMinDate(millis: Long) = setMinTime(millis)

    fun setOnDateSelected(block: (Long) -> Unit) { listener = block }
    fun setOnTimeSelected(block: (Long) -> Unit) = setOnDateSelected(block)
    fun setOnTimeSelectedListener(block: (Long) -> Unit) = setOnDateSelected(block)
    fun setOnPicked(block: (Long) -> Unit) = setOnDateSelected(block)
    fun onDateSelectedListener(block: (Long) -> Unit) = setOnDateSelected(block)

    override fun getLayoutId2(): Int = R.layout.dialog_date_picker

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView(savedInstanceState: Bundle?) {
        val root = requireView()
        val datePicker = root.findViewById<DatePicker>(R.id.datePicker)
        val timePicker = root.findViewById<TimePicker>(R.id.timePicker)
        val periodPicker = root.findViewById<NumberPicker>(R.id.periodPicker)
        val calendar = Calendar.getInstance()
        if (selectedMillis > 0) calendar.timeInMillis = selectedMillis
        if (minMillis > 0) {
            if (calendar.timeInMillis < minMillis) calendar.timeInMillis = minMillis
            datePicker.minDate = minMillis
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        timePicker.setIs24HourView(true)
        timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = calendar.get(Calendar.MINUTE)
        periodPicker.minValue = 0
        periodPicker.maxValue = PERIOD_HOURS.size - 1
        periodPicker.displayedValues = DayPeriodHelper.getPeriodNames()
        periodPicker.value = DayPeriodHelper.getPeriodIndex(calendar.timeInMillis)
        timePicker.visibility = if (pickerType == 1) View.VISIBLE else View.GONE
        periodPicker.visibility = if (pickerType == 2) View.VISIBLE else View.GONE

        root.findViewById<TextView>(R.id.titleText).text = titleText
        root.findViewById<TextView>(R.id.confirmText).text = confirmText
        root.findViewById<View>(R.id.cancelText).setOnClickListener { dismissSafely() }
        root.findViewById<View>(R.id.confirmText).setOnClickListener {
            val picked = Calendar.getInstance()
            picked.clear()
            picked.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
            when (pickerType) {
                1 -> {
                    picked.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                    picked.set(Calendar.MINUTE, timePicker.minute)
                }
                2 -> picked.set(Calendar.HOUR_OF_DAY, PERIOD_HOURS[periodPicker.value])
            }
            listener?.invoke(maxOf(picked.timeInMillis, minMillis))
            dismissSafely()
        }
    }

    companion object {
        /** An hour inside each day period, as DayPeriodHelper.getPeriodIndex splits the day. */
        private val PERIOD_HOURS = intArrayOf(9, 12, 14, 18)
    }
}
