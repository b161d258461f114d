// Stand-in for MagicIndicator's BadgePagerTitleView: wraps a title view and lays a badge view over
// it, placed by the x and y badge rules from the title's text. With auto-cancel on, selecting the
// title removes the badge.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private View badgeView;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        if (this.inner != null) removeView((View) this.inner);
        this.inner = inner;
        if (inner != null) addView((View) inner, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) removeView(this.badgeView);
        this.badgeView = badgeView;
        if (badgeView != null) addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || inner == null) return;
        PositionData content = PositionData.of((View) inner);
        int x = badgeView.getLeft(), y = badgeView.getTop();
        if (xRule != null) x = edge(content, xRule);
        if (yRule != null) y = edge(content, yRule);
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    private static int edge(PositionData content, BadgeRule rule) {
        return (rule.anchor == BadgeAnchor.CONTENT_RIGHT ? content.contentRight : content.contentTop) + rule.offset;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
        if (autoCancelBadge) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (inner != null) inner.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (inner != null) inner.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
