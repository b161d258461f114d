/*
 * Holds one appointment record's arguments and, on click, forwards them with the clicked view to
 * the static AppointmentDetailActivity.onOperateClick. Fields are final and set only in the
 * constructor, with the list and map held by reference.
 */
package com.zendelia.rxk.ui.main.work.appointment;

import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * 预约记录点击事件
 */
public final class AppointmentClickListener implements View.OnClickListener {
	public final long appointmentId;
	public final List items;
	public final HashMap paramMap;
	public final AppointmentActions.ActionType item;
	public final AppointmentDetailActivity activity;

	public AppointmentClickListener(List items, AppointmentActions.ActionType item, AppointmentDetailActivity activity, HashMap paramMap, long appointmentId) {
		this.items = items;
		this.item = item;
		this.activity = activity;
		this.paramMap = paramMap;
		this.appointmentId = appointmentId;
	}

	@Override
	public final void onClick(View view) {
		// Passed in onOperateClick's order, which differs from the constructor's.
		AppointmentDetailActivity.onOperateClick(this.items, this.item, this.activity, this.paramMap, this.appointmentId, view);
	}
}
