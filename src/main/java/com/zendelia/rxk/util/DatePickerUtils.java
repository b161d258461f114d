/*
 * Shows a picker built through the w1.b_2 builder with all six fields enabled, unit labels 年 to 秒,
 * the current time preselected and a fixed selectable range, passing the given y1.g_2 listener to
 * the builder.
 */
package com.zendelia.rxk.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.lljjcoder.style.citypickerview.R;

import java.util.Calendar;

/**
 * 日期选择工具
 */
public class DatePickerUtils {

	/**
	 * 日期选择控件显示
	 */
	public static void showDatePicker(Context context, y1.g_2 listener) {
		Calendar selectedDate = Calendar.getInstance();
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		// Calendar months are zero-based, so 0 and 11 mean January and December; only the date
		// fields are set, so both bounds keep the current time of day.
		minDate.set(2013, 0, 1);
		maxDate.set(2060, 11, 31);
		//时间选择器
		new w1.b_2(context, listener)
				//年月日时分秒 的显示与否
				.s(new boolean[]{true, true, true, true, true, true})
				.g("取消")//取消按钮文字
				.n("确认")//确认按钮文字
				.q(20)
				.h(18)
				.r("提醒时间")//标题文字
				.k(false)
				.c(true)
				.p(Color.BLACK)
				.m(ContextCompat.getColor(context, 2131100047))
				.f(ContextCompat.getColor(context, 2131099821))
				.o(ContextCompat.getColor(context, R.color.white))
				.e(ContextCompat.getColor(context, 2131100051))
				.i(selectedDate)
				.l(minDate, maxDate)//起始终止年月日设定
				.j("年", "月", "日", "时", "分", "秒")//年月日时分秒的单位
				.b(false)
				.d(false)
				.a()
				.v();
	}

}
