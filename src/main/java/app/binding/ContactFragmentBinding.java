/*
 * Declares the typed view handles and the view-model slot for a data-bound contact form layout,
 * and inflates that layout through the data binding runtime. The static inflate methods hand the
 * layout id to ViewDataBinding.inflateInternal, which builds the concrete subclass and returns it
 * cast to this type. That subclass fills every view field through the protected constructor and
 * implements setViewModel. Callers keep the result, pass an EditContactVM through setViewModel,
 * and reach views through the public final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendelia.rxk.ui.main.work.customer.contact.EditContactVM;
import com.zendelia.rxk.widget.PhoneCheckView;

/**
 * Abstract so the data binding runtime can supply the implementation; every view field is final
 * and non-null, assigned once in the constructor.
 */
public abstract class ContactFragmentBinding extends ViewDataBinding {

    @NonNull
    public final View contentView;

    @NonNull
    public final AppCompatEditText input;

    @NonNull
    public final AppCompatTextView mTvContactType;

    @NonNull
    public final AppCompatEditText mEtPhone;

    @NonNull
    public final AppCompatEditText mEtCompanyAddress;

    @NonNull
    public final AppCompatTextView mTvSex;

    @NonNull
    public final AppCompatEditText mEtRemark;

    @NonNull
    public final PhoneCheckView mViewPhoneCheck;

    @NonNull
    public final TextView mTvTitle;

    @NonNull
    public final AppCompatTextView mTvSource;

    @NonNull
    public final AppCompatTextView mTvLevel;

    @NonNull
    public final AppCompatTextView mTvX;

    @NonNull
    public final AppCompatTextView mTvY;

    @NonNull
    public final AppCompatTextView mTvZ;

    @NonNull
    public final TextView mTvTips;

    @NonNull
    public final AppCompatTextView mTvY2;

    @NonNull
    public final AppCompatTextView mTvY3;

    /**
     * Last model passed to setViewModel, possibly null; the subclass reads it afresh on each
     * binding pass instead of caching values taken from it.
     */
    protected EditContactVM viewModel;

    /**
     * The first three arguments go straight to ViewDataBinding; _localFieldCount is the number of
     * observable sources the subclass tracks, one slot for each LiveData it registers.
     */
    protected ContactFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     @NonNull View contentView,
                                     @NonNull AppCompatEditText input,
                                     @NonNull AppCompatTextView mTvContactType,
                                     @NonNull AppCompatEditText mEtPhone,
                                     @NonNull AppCompatEditText mEtCompanyAddress,
                                     @NonNull AppCompatTextView mTvSex,
                                     @NonNull AppCompatEditText mEtRemark,
                                     @NonNull PhoneCheckView mViewPhoneCheck,
                                     @NonNull TextView mTvTitle,
                                     @NonNull AppCompatTextView mTvSource,
                                     @NonNull AppCompatTextView mTvLevel,
                                     @NonNull AppCompatTextView mTvX,
                                     @NonNull AppCompatTextView mTvY,
                                     @NonNull AppCompatTextView mTvZ,
                                     @NonNull TextView mTvTips,
                                     @NonNull AppCompatTextView mTvY2,
                                     @NonNull AppCompatTextView mTvY3
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.input = input;
        this.mTvContactType = mTvContactType;
        this.mEtPhone = mEtPhone;
        this.mEtCompanyAddress = mEtCompanyAddress;
        this.mTvSex = mTvSex;
        this.mEtRemark = mEtRemark;
        this.mViewPhoneCheck = mViewPhoneCheck;
        this.mTvTitle = mTvTitle;
        this.mTvSource = mTvSource;
        this.mTvLevel = mTvLevel;
        this.mTvX = mTvX;
        this.mTvY = mTvY;
        this.mTvZ = mTvZ;
        this.mTvTips = mTvTips;
        this.mTvY2 = mTvY2;
        this.mTvY3 = mTvY3;
    }

    /**
     * Uses the process-wide default DataBindingComponent, which is null unless one was installed
     * through DataBindingUtil.setDefaultComponent.
     */
    public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must put the root into a
        // hierarchy itself; the cast holds because the runtime maps this layout to a subclass of
        // this type.
        return (ContactFragmentBinding) ViewDataBinding.inflateInternal(inflater, 2131558462, null, false, component);
    }

    /**
     * Implemented by the subclass, which stores the model and schedules a rebind of every bound
     * view.
     */
    public abstract void setViewModel(@Nullable EditContactVM viewModel);

}
