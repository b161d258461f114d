// Stand-in for ChipsLayoutManager: lays the items out left to right in rows, a new row starting when
// the next item does not fit. Each item sits at the top, centre or bottom of its row by the gravity
// resolver (or the child gravity). With the fill-view row strategy the space left in a row is shared
// out among its items (the last row too when withLastRow is set). All items are laid out at once,
// which suits the short chip lists it is used for.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int STRATEGY_FILL_VIEW = 1;

    private int childGravity = Gravity.TOP;
    private GravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int rowStrategy;
    private boolean withLastRow;
    private int scrollY;
    private int contentHeight;

    /** Gravity of the item at a position inside its row. */
    public interface GravityResolver {
        int getItemGravity(int position);
    }

    /** newBuilder */
    public static Builder I(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        /** setChildGravity */
        public Builder b(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        /** setGravityResolver */
        public Builder c(GravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        /** setOrientation: rows (HORIZONTAL) are the only orientation. */
        public Builder d(int orientation) {
            return this;
        }

        /** setRowStrategy */
        public Builder e(int strategy) {
            manager.rowStrategy = strategy;
            return this;
        }

        /** setScrollingEnabled */
        public Builder f(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        /** withLastRow */
        public Builder g(boolean withLastRow) {
            manager.withLastRow = withLastRow;
            return this;
        }

        /** build */
        public ChipsLayoutManager a() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> row = new ArrayList<>();
        int used = 0;
        int y = getPaddingTop();
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = itemWidth(view);
            if (!row.isEmpty() && used + w > width) {
                y += layoutRow(row, width - used, y, false);
                row.clear();
                used = 0;
            }
            row.add(view);
            used += w;
        }
        if (!row.isEmpty()) y += layoutRow(row, width - used, y, true);
        contentHeight = y + getPaddingBottom();
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollY);
    }

    private int itemWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int itemHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    /** Lays out one row at top and returns its height. */
    private int layoutRow(List<View> row, int spare, int top, boolean last) {
        int height = 0;
        for (View view : row) height = Math.max(height, itemHeight(view));
        int extra = rowStrategy == STRATEGY_FILL_VIEW && (!last || withLastRow) && spare > 0 ? spare / row.size() : 0;
        int x = getPaddingLeft();
        for (View view : row) {
            int w = itemWidth(view) + extra, h = itemHeight(view);
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(getPosition(view)) : childGravity;
            int dy;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL: dy = (height - h) / 2; break;
                case Gravity.BOTTOM: dy = height - h; break;
                default: dy = 0;
            }
            layoutDecoratedWithMargins(view, x, top + dy, x + w, top + dy + h);
            x += w;
        }
        return height;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int to = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int delta = to - scrollY;
        scrollY = to;
        offsetChildrenVertical(-delta);
        return delta;
    }
}
