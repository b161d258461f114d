/*
 * Holds the arguments for one appointment action and, on click, passes them with the clicked view
 * to the static AppointmentListFragment.onOperateClick, which does the work. Fields are final and
 * set once; the list and map are kept by reference, so later changes to them are seen at click
 * time.
 */
package com.zendelia.rxk.ui.main.work.appointment;

import android.view.View;

import com.zendelia.rxk.dialog.AppointmentOperationDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 预约列表点击事件
 */
public final class AppointmentActionClickListener implements View.OnClickListener {

	public final List items;
	public final long appointmentId;
	public final HashMap paramMap;
	public final AppointmentActions.ActionType item;
	public final AppointmentOperationDialog dialog;
	public final AppointmentListFragment actions;

	public AppointmentActionClickListener(List items, AppointmentActions.ActionType item, HashMap paramMap, AppointmentListFragment actions, long appointmentId, AppointmentOperationDialog dialog) {
		this.items = items;
		this.item = item;
		this.paramMap = paramMap;
		this.actions = actions;
		this.appointmentId = appointmentId;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Arguments follow onOperateClick's order, not the constructor's, so a change to either
		// signature must keep the two in step.
		AppointmentListFragment.onOperateClick(this.items, this.item, this.paramMap, this.actions, this.appointmentId, this.dialog, view);
	}
}
