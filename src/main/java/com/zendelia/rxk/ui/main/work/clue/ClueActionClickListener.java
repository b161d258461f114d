/*
 * Stores the eight values for one clue action and, on click, forwards them with the clicked view
 * to the static ClueListFragment.onOperateClick. Every field is final and assigned once in the
 * constructor; the list and map are kept by reference, so later changes to them are visible when
 * the click arrives.
 */
package com.zendelia.rxk.ui.main.work.clue;

import android.view.View;

import com.zendelia.rxk.dialog.AppointmentOperationDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 线索列表点击事件
 */
public final class ClueActionClickListener implements View.OnClickListener {

	public final int type;
	public final long clueId;
	public final List items;
	public final boolean enabled;
	public final HashMap paramMap;
	public final ClueActionProvider.ClueAction item;
	public final ClueListFragment actions;
	public final AppointmentOperationDialog dialog;

	public ClueActionClickListener(int type, boolean enabled, List items, ClueActionProvider.ClueAction item, ClueListFragment actions, HashMap paramMap, AppointmentOperationDialog dialog, long clueId) {
		this.type = type;
		this.items = items;
		this.item = item;
		this.enabled = enabled;
		this.paramMap = paramMap;
		this.actions = actions;
		this.clueId = clueId;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Passed in onOperateClick's order, which is not the constructor's.
		ClueListFragment.onOperateClick(this.type, this.enabled, this.items, this.item, this.actions, this.paramMap, this.dialog, this.clueId, view);
	}
}
