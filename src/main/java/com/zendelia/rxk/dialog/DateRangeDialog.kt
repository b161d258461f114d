/*
 * Shows a full-width calendar range picker anchored to the bottom of the screen and hands back the
 * chosen start and end as strings. The range listener writes startDate and endDate, and the year
 * and month listeners rewrite the header through updateTitle. Submit reads both dates, refuses to
 * go on while either is missing, then calls onRangeSelected and dismisses.
 */
package com.zendelia.rxk.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.b_2
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_date_select.*

class DateRangeDialog(
    private var onRangeSelected: ((String, String) -> Unit)? = null,
) :
    BaseDialogFragment() {
    // Both stay null until the calendar reports a selection, so submit blocks until then.
    private var startDate: String? = null
    private var endDate: String? = null

    // Pads to at least two digits: 3 becomes 03, while 12 and wider values pass through unchanged.
    private fun padTwoDigits(value: Int): String {
        return String.format("%02d", value)
    }

    @SuppressLint("SetTextI18n")
    private fun updateTitle(year: Int, month: Int?) {
        // A null month comes from the year-change listener, so the header then shows the year
        // alone; month 3 renders as 03.
        if (month == null) {
            currentDateText.text = "${year}年"
        } else {
            currentDateText.text = "${year}年${padTwoDigits(month)}月"
        }
    }

    override fun initView() {
        super.initView()
        currentDateText.setOnClickDebounced {
            calendarView.o(calendarView.curYear)
        }
        backText.setOnClickDebounced {
            dismissDialog()
        }
        submitText.setOnClickDebounced {
            if (startDate == null) {
                ToastUtils.showShort("请选择起始时间")
                return@setOnClickDebounced
            }
            if (endDate == null) {
                ToastUtils.showShort("请选择结束时间")
                return@setOnClickDebounced
            }
            // The !! are needed because Kotlin will not smart-cast mutable var properties, even
            // right after the null checks above.
            onRangeSelected?.invoke(startDate!!, endDate!!)
            dismissDialog()
        }
        calendarView.setOnCalendarRangeSelectListener(object :
            CalendarView.OnCalendarRangeSelectListener {
            override fun c(calendar: b_2?, isEnd: Boolean) {
                calendar?.let {
                    if (isEnd) {
                        endDate =
                            "${it.m()}-${padTwoDigits(it.g())}-${padTwoDigits(it.d())}"
                    } else {
                        startDate =
                            "${it.m()}-${padTwoDigits(it.g())}-${padTwoDigits(it.d())}"
                        // Picking a start also sets the end to that same day. Submitting after one
                        // tap therefore yields a one-day range, unless a later end pick overwrites
                        // it.
                        endDate = startDate
                    }
                }
            }

            override fun a(calendar: b_2?) = Unit

            override fun b(calendar: b_2?, isEnd: Boolean) = Unit
        })
        calendarView.setOnYearChangeListener { year -> updateTitle(year, null) }
        calendarView.setOnMonthChangeListener { year, month ->
            updateTitle(year, month)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets the header from the calendar's current year and month before any change listener
        // has fired.
        updateTitle(calendarView.curYear, calendarView.curMonth)
    }

    protected override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    override fun getHostActivity(): Int {
        return R.style.dialog_center
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    protected override fun initViews(): Boolean = false

    protected override fun initData(): Boolean = true


    override fun usesEventBus(): Int {
        return -2
    }

    override fun getLayoutId2(): Int {
        return R.layout.dialog_date_select
    }

}

/**
 * The range picker under the name the filter dialog uses.
 */
typealias DateChooseDialog = DateRangeDialog
