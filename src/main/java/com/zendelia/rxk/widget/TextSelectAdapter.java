/*
 * Binds a list of strings to rows and marks the row whose text equals selectedText with a visible
 * icon and its own text colour.
 */
package com.zendelia.rxk.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendelia.rxk.R;

final class TextSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String selectedText = "";

    public TextSelectAdapter() {
        // The row layout given here must contain select_text_view and select_iv, which convert
        // looks up.
        super(2131558787);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        // The icon and the colour are set on every bind, because recycled holders would otherwise
        // keep the previous row's state.
        holder.setText(R.id.select_text_view, s).setVisible(R.id.select_iv, selectedText.equals(s));
        if (selectedText.equals(s)) {
            holder.setTextColorRes(R.id.select_text_view, 2131099737);
        } else {
            holder.setTextColorRes(R.id.select_text_view, 2131099739);
        }
    }
}
