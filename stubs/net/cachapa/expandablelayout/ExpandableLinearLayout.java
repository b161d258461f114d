// Stand-in for the ExpandableLinearLayout of the expandable-layout library: a LinearLayout that
// expands to its full height or collapses to nothing (gone), animating its height. It starts
// collapsed when the layout marks it gone and expanded otherwise; isExpanded reports the state last
// asked for, even while the animation runs.
package net.cachapa.expandablelayout;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = getVisibility() != GONE;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) return;
        expanded = true;
        int from = getVisibility() == GONE ? 0 : getHeight();
        setVisibility(VISIBLE);
        View parent = (View) getParent();
        int width = parent == null ? 0 : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(from, getMeasuredHeight());
    }

    public void collapse() {
        if (!expanded) return;
        expanded = false;
        animateHeight(getHeight(), 0);
    }

    private void animateHeight(int from, int to) {
        if (animator != null) animator.cancel();
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setVisibility(expanded ? VISIBLE : GONE);
            return;
        }
        animator = ValueAnimator.ofInt(from, to).setDuration(300);
        animator.addUpdateListener(a -> {
            lp.height = (Integer) a.getAnimatedValue();
            setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(lp);
                if (!expanded) setVisibility(GONE);
            }
        });
        animator.start();
    }
}
