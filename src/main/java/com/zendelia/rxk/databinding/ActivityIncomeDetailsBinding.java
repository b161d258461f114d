package com.zendelia.rxk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.zendelia.rxk.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds layout activity_income_details: the views the callers read, looked up by id.
 */
public final class ActivityIncomeDetailsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout clTop;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final AppCompatTextView seventhTab;

    private ActivityIncomeDetailsBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout clTop, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager pager, @NonNull AppCompatTextView seventhTab) {
        this.root = root;
        this.clTop = clTop;
        this.magicIndicator = magicIndicator;
        this.pager = pager;
        this.seventhTab = seventhTab;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityIncomeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIncomeDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_income_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIncomeDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cl_top;
            ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
            if (clTop == null) {
                break missingId;
            }

            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tv_income;
            AppCompatTextView seventhTab = ViewBindings.findChildViewById(rootView, id);
            if (seventhTab == null) {
                break missingId;
            }

            return new ActivityIncomeDetailsBinding((ConstraintLayout) rootView, clTop, magicIndicator, pager, seventhTab);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
