// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's title views, sharing the
// width equally in adjust mode and scrolling sideways otherwise, with the adapter's indicator drawn
// over them. It tells the titles and the indicator which page is selected or being scrolled.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout holder;
    private final LinearLayout titles;
    private final List<PositionData> positions = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int selected;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        holder = new FrameLayout(context);
        titles = new LinearLayout(context);
        titles.setGravity(Gravity.CENTER_VERTICAL);
        titles.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> onTitlesLaidOut());
        holder.addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(holder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    private void rebuild() {
        titles.removeAllViews();
        if (indicator != null) holder.removeView((View) indicator);
        indicator = null;
        positions.clear();
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            if (title == null) continue;
            ViewGroup.LayoutParams given = title.getLayoutParams();
            LinearLayout.LayoutParams lp = given instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) given)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (adjustMode) {
                lp.width = 0;
                lp.weight = 1;
            }
            titles.addView(title, lp);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) holder.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selected = Math.max(0, Math.min(selected, count - 1));
        for (int i = 0; i < titles.getChildCount(); i++) {
            if (i == selected) title(i).onSelected(i, count);
            else title(i).onDeselected(i, count);
        }
        if (indicator != null) indicator.onPageSelected(selected);
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titles.getChildAt(index);
    }

    private void onTitlesLaidOut() {
        positions.clear();
        for (int i = 0; i < titles.getChildCount(); i++) positions.add(PositionData.of(titles.getChildAt(i)));
        if (indicator != null) indicator.onPositionDataProvide(positions);
        scrollTo(selected, 0f, false);
    }

    /** Outside adjust mode, keeps the title at position + offset in the middle of the view. */
    private void scrollTo(int position, float offset, boolean smooth) {
        if (adjustMode || position < 0 || position >= positions.size()) return;
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float center = positions.get(position).centerX() + (next.centerX() - positions.get(position).centerX()) * offset;
        int x = (int) (center - scrollView.getWidth() / 2f);
        if (smooth) scrollView.smoothScrollTo(x, 0);
        else scrollView.scrollTo(x, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titles.getChildCount();
        if (position >= 0 && position < count) title(position).onLeave(position, count, positionOffset, true);
        if (positionOffset > 0 && position + 1 < count) title(position + 1).onEnter(position + 1, count, positionOffset, true);
        scrollTo(position, positionOffset, false);
    }

    public void onPageSelected(int position) {
        int count = titles.getChildCount();
        if (position != selected && selected < count) title(selected).onDeselected(selected, count);
        selected = position;
        if (position >= 0 && position < count) title(position).onSelected(position, count);
        if (indicator != null) indicator.onPageSelected(position);
        scrollTo(position, 0f, true);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }
}
