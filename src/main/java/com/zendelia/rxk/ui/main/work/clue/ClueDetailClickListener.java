/*
 * Keeps the values for one clue-detail operation and, on click, passes them with the view to the
 * static ClueDetailActivity.onOperationClick. All fields are final and set once, and items is held
 * by reference.
 */
package com.zendelia.rxk.ui.main.work.clue;

import android.view.View;

import java.util.List;

/**
 * 线索详情点击事件
 */
public final class ClueDetailClickListener implements View.OnClickListener {

	public final int type;
	public final List items;
	public final int position;
	public final boolean checked;
	public final ClueActionProvider.ClueAction item;
	public final ClueDetailActivity activity;

	public ClueDetailClickListener(int type, boolean checked, List items, ClueActionProvider.ClueAction item, ClueDetailActivity activity, int position) {
		this.type = type;
		this.items = items;
		this.item = item;
		this.checked = checked;
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Same order as the constructor, with the view appended last.
		ClueDetailActivity.onOperationClick(this.type, this.checked, this.items, this.item, this.activity, this.position, view);
	}
}
