/*
 * Binds an EditContactVM to six text views in both directions and keeps the remaining views as
 * plain references. Forward: six LiveData sources are registered under local ids 0 to 5; when one
 * changes, onFieldChange sets its dirty bit, the runtime schedules executeBindings, and that pass
 * reads only the sources whose masks match and pushes their values into the views. Backward: six
 * InverseBindingListener fields, attached as text watchers on a full invalidation, read each
 * view's text and write it into the matching MutableLiveData. The state is shared through
 * mDirtyFlags, which each writer after construction updates under the instance lock and
 * executeBindings swaps to zero before reading the model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import adapters.TextViewBindingAdapter;

import com.zendelia.rxk.ui.main.work.customer.contact.EditContactVM;
import com.zendelia.rxk.util.SafeMutableLiveData;
import com.zendelia.rxk.widget.PhoneCheckView;

/**
 * Two of the six sources hold Integer values shown as text: order in mTvContactType and
 * keyDecisionMaker in mTvSex, converted by EditContactVM's yes/no helpers in each direction.
 */
public class ContactFragmentBindingImpl extends ContactFragmentBinding {

    /**
     * Maps ids of views that carry no binding expression to their slot in the array that
     * mapBindings fills; slots 7 to 17 come from this table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363611, 7);
        sViewsWithIds.put(2131363436, 8);
        sViewsWithIds.put(2131363522, 9);
        sViewsWithIds.put(2131363607, 10);
        sViewsWithIds.put(2131362941, 11);
        sViewsWithIds.put(2131362061, 12);
        sViewsWithIds.put(2131363497, 13);
        sViewsWithIds.put(2131363544, 14);
        sViewsWithIds.put(2131363452, 15);
        sViewsWithIds.put(2131363438, 16);
        sViewsWithIds.put(2131363575, 17);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // listeners
    private InverseBindingListener etnameProperty = new InverseBindingListener() {
        // Writes the text of input back into the model's duty LiveData; when the model or that
        // LiveData is null, the edit is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModel.duty.value
            String dutyval = TextViewBindingAdapter.getTextString(input);
            // Reads the outer field at call time, so a model swapped in by setViewModel receives
            // later edits without the listener being reattached.
            EditContactVM viewModel = ContactFragmentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData viewModelDuty = viewModel.getDuty();
                if (viewModelDuty != null) {
                    viewModelDuty.setValue(dutyval);
                }
            }
        }
    };
    private InverseBindingListener mTvContactTypeandroidTextAttrChanged = new InverseBindingListener() {
        // Converts the text of mTvContactType through EditContactVM.fromYesNoText before storing
        // it in order, the reverse of the toYesNoText call in executeBindings.
        @Override
        public void onChange() {
            // Inverse of viewModel.order.value
            String mTvContactTypeText = TextViewBindingAdapter.getTextString(mTvContactType);
            EditContactVM viewModel = ContactFragmentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData viewModelOrder = viewModel.getOrder();
                if (viewModelOrder != null) {
                    EditContactVM.fromYesNoText(mTvContactTypeText);
                    viewModelOrder.setValue(EditContactVM.fromYesNoText(mTvContactTypeText));
                }
            }
        }
    };
    private InverseBindingListener etphoneandroidTextAttrChanged = new InverseBindingListener() {
        // Copies mEtPhone's text unchanged into linkName, the same source executeBindings writes
        // into mEtPhone.
        @Override
        public void onChange() {
            // Inverse of viewModel.linkName.value
            String linkNameval = TextViewBindingAdapter.getTextString(mEtPhone);
            EditContactVM viewModel = ContactFragmentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData viewModelLinkName = viewModel.getLinkName();
                if (viewModelLinkName != null) {
                    viewModelLinkName.setValue(linkNameval);
                }
            }
        }
    };
    private InverseBindingListener mEtCompanyAddressandroidTextAttrChanged = new InverseBindingListener() {
        // Copies mEtCompanyAddress's text into linkPhone; this view and linkPhone form one two-way
        // pair under dirty bit 0x20.
        @Override
        public void onChange() {
            // Inverse of viewModel.linkPhone.value
            String linkPhoneval = TextViewBindingAdapter.getTextString(mEtCompanyAddress);
            EditContactVM viewModel = ContactFragmentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData viewModelLinkPhone = viewModel.getLinkPhone();
                if (viewModelLinkPhone != null) {
                    viewModelLinkPhone.setValue(linkPhoneval);
                }
            }
        }
    };
    private InverseBindingListener mTvSexandroidTextAttrChanged = new InverseBindingListener() {
        // Converts mTvSex's text with EditContactVM.fromYesNoFlag and stores it in
        // keyDecisionMaker, pairing with toYesNoFlag on the forward path.
        @Override
        public void onChange() {
            // Inverse of viewModel.keyDecisionMaker.value
            String mTvSexText = TextViewBindingAdapter.getTextString(mTvSex);
            EditContactVM viewModel = ContactFragmentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData viewModelKeyDecisionMaker = viewModel.getKeyDecisionMaker();
                if (viewModelKeyDecisionMaker != null) {
                    EditContactVM.fromYesNoFlag(mTvSexText);
                    viewModelKeyDecisionMaker.setValue(EditContactVM.fromYesNoFlag(mTvSexText));
                }
            }
        }
    };
    private InverseBindingListener mEtRemarkandroidTextAttrChanged = new InverseBindingListener() {
        // Copies mEtRemark's text into remark; nothing is written while the view model is unset.
        @Override
        public void onChange() {
            // Inverse of viewModel.remark.value
            String remarkval = TextViewBindingAdapter.getTextString(mEtRemark);
            EditContactVM viewModel = ContactFragmentBindingImpl.this.viewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                MutableLiveData viewModelRemark = viewModel.getRemark();
                if (viewModelRemark != null) {
                    viewModelRemark.setValue(remarkval);
                }
            }
        }
    };
    // bits 0x1-0x20: remark, order, duty, linkName, keyDecisionMaker, linkPhone;
    // 0x40: viewModel; 0x80: everything, including the text watchers
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and collects 18 views into an array indexed by binding slot, 0 to
     * 17, which the private constructor then unpacks.
     */
    public ContactFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null,
                sViewsWithIds));
    }

    private ContactFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // The 6 passed up is the number of LiveData slots, matching cases 0 to 5 in onFieldChange;
        // array positions must match the slots mapBindings assigned, e.g. contentView is slot 12
        // because sViewsWithIds maps its id to 12.
        super(bindingComponent, root, 6
                , (View) bindings[12]
                , (AppCompatEditText) bindings[6]
                , (AppCompatTextView) bindings[5]
                , (AppCompatEditText) bindings[3]
                , (AppCompatEditText) bindings[1]
                , (AppCompatTextView) bindings[4]
                , (AppCompatEditText) bindings[2]
                , (PhoneCheckView) bindings[11]
                , (TextView) bindings[8]
                , (AppCompatTextView) bindings[16]
                , (AppCompatTextView) bindings[15]
                , (AppCompatTextView) bindings[13]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[14]
                , (TextView) bindings[17]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[7]
        );
        // Slots 0 to 6 are not in sViewsWithIds, so mapBindings located those views by their tag;
        // clearing the tags once the views are captured leaves the tag free for app code.
        this.input.setTag(null);
        this.mTvContactType.setTag(null);
        this.mEtPhone.setTag(null);
        this.mEtCompanyAddress.setTag(null);
        this.mTvSex.setTag(null);
        this.mEtRemark.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag links the root back to this binding so DataBindingUtil.getBinding can find it
        // from the view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the 0x80 set at construction, means executeBindings has work; the
        // lock pairs with every writer of mDirtyFlags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites all bits with 0x80 instead of OR-ing, since 0x80 alone matches every mask
            // in executeBindings and also reinstalls the text watchers; this replaces the initial
            // -1 during construction.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; each registered source is
        // cast to SafeMutableLiveData, so a source of another type throws here, and ids outside 0
        // to 5 are ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelRemark((SafeMutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelOrder((SafeMutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelDuty((SafeMutableLiveData) object, fieldId);
            case 3:
                return onChangeViewModelLinkName((SafeMutableLiveData) object, fieldId);
            case 4:
                return onChangeViewModelKeyDecisionMaker((SafeMutableLiveData) object, fieldId);
            case 5:
                return onChangeViewModelLinkPhone((SafeMutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelRemark(SafeMutableLiveData<String> viewModelRemark, int fieldId) {
        // LiveData observers report with field id 0, so only that id marks remark (bit 0x1) dirty;
        // returning true tells the runtime to schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelOrder(SafeMutableLiveData<Integer> viewModelOrder, int fieldId) {
        // Sets bit 0x2 for order; unless other bits are set too, the next pass rewrites only
        // mTvContactType.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDuty(SafeMutableLiveData<String> viewModelDuty, int fieldId) {
        // Sets bit 0x4 for duty, which drives the text of input.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLinkName(SafeMutableLiveData<String> viewModelLinkName, int fieldId) {
        // Sets bit 0x8 for linkName, which drives the text of mEtPhone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelKeyDecisionMaker(SafeMutableLiveData<Integer> viewModelKeyDecisionMaker, int fieldId) {
        // Sets bit 0x10 for keyDecisionMaker, which drives the text of mTvSex.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLinkPhone(SafeMutableLiveData<String> viewModelLinkPhone, int fieldId) {
        // Sets bit 0x20 for linkPhone, which drives the text of mEtCompanyAddress.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the view model, the id that setViewModel notifies.
        if (variableId != 1) return false;
        // Any other id returns false so the runtime knows this binding has no such variable; a
        // value that is not an EditContactVM throws ClassCastException on this cast.
        setViewModel((EditContactVM) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable EditContactVM ViewModel) {
        // Bit 0x40 matches every source mask in executeBindings, so a new model, or null, re-reads
        // all six sources and moves their observers.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        // notifyPropertyChanged(1) lets observers of this binding's viewModel property react; the
        // id is the same one setVariable accepts.
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings rather than running it, so several setter calls
        // in a row collapse into one pass.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes the flags and zeroes them under the lock before touching views, so a change
        // arriving during this pass sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Reads the model once; a model set during the pass raises 0x40 and queues another pass.
        EditContactVM viewModel = this.viewModel;
        String viewModelRemarkValue;
        String viewModelOrderText;
        String viewModelDutyValue;
        String viewModelLinkNameValue;
        String viewModelKeyDecisionMakerText;
        String viewModelLinkPhoneValue;

        // 0xff covers every bit; with none set, all six values stay null and no view below is
        // touched, since every later mask lies inside 0xff.
        if ((dirtyFlags & 0xffL) != 0L) {
            // Each mask is 0xc0 plus one source bit: a remark change alone gives 0x1, so 0x1 &
            // 0xc1 is non-zero while 0x1 & 0xc2 through 0x1 & 0xe0 are all zero, and only
            // mEtRemark is rewritten.
            if ((dirtyFlags & 0xc1L) != 0L) {
                LiveData viewModelRemark;
                if (viewModel != null) {
                    viewModelRemark = viewModel.getRemark();
                } else {
                    viewModelRemark = null;
                }
                // Re-registering slot 0 moves the observer to the current model's LiveData, and a
                // null argument drops the old one, so a replaced model stops causing rebinds;
                // LiveData is observed only once the binding has a lifecycle owner.
                updateLiveDataRegistration(0, viewModelRemark);
                if (viewModelRemark != null) {
                    viewModelRemarkValue = (String) viewModelRemark.getValue();
                } else {
                    viewModelRemarkValue = null;
                }
            } else {
                viewModelRemarkValue = null;
            }
            if ((dirtyFlags & 0xc2L) != 0L) {
                LiveData viewModelOrder;
                if (viewModel != null) {
                    viewModelOrder = viewModel.getOrder();
                } else {
                    viewModelOrder = null;
                }
                updateLiveDataRegistration(1, viewModelOrder);
                // The Integer value, or null when the model or LiveData is null, goes through
                // EditContactVM.toYesNoText to become the displayed text.
                viewModelOrderText = EditContactVM.toYesNoText(
                        viewModelOrder != null ? (Integer) viewModelOrder.getValue() : null);
            } else {
                viewModelOrderText = null;
            }
            if ((dirtyFlags & 0xc4L) != 0L) {
                LiveData viewModelDuty;
                if (viewModel != null) {
                    viewModelDuty = viewModel.getDuty();
                } else {
                    viewModelDuty = null;
                }
                updateLiveDataRegistration(2, viewModelDuty);
                if (viewModelDuty != null) {
                    viewModelDutyValue = (String) viewModelDuty.getValue();
                } else {
                    viewModelDutyValue = null;
                }
            } else {
                viewModelDutyValue = null;
            }
            if ((dirtyFlags & 0xc8L) != 0L) {
                LiveData viewModelLinkName;
                if (viewModel != null) {
                    viewModelLinkName = viewModel.getLinkName();
                } else {
                    viewModelLinkName = null;
                }
                updateLiveDataRegistration(3, viewModelLinkName);
                if (viewModelLinkName != null) {
                    viewModelLinkNameValue = (String) viewModelLinkName.getValue();
                } else {
                    viewModelLinkNameValue = null;
                }
            } else {
                viewModelLinkNameValue = null;
            }
            if ((dirtyFlags & 0xd0L) != 0L) {
                LiveData viewModelKeyDecisionMaker;
                if (viewModel != null) {
                    viewModelKeyDecisionMaker = viewModel.getKeyDecisionMaker();
                } else {
                    viewModelKeyDecisionMaker = null;
                }
                updateLiveDataRegistration(4, viewModelKeyDecisionMaker);
                // Same conversion path for keyDecisionMaker, through toYesNoFlag.
                viewModelKeyDecisionMakerText = EditContactVM.toYesNoFlag(
                        viewModelKeyDecisionMaker != null ? (Integer) viewModelKeyDecisionMaker.getValue() : null);
            } else {
                viewModelKeyDecisionMakerText = null;
            }
            if ((dirtyFlags & 0xe0L) != 0L) {
                LiveData viewModelLinkPhone;
                if (viewModel != null) {
                    viewModelLinkPhone = viewModel.getLinkPhone();
                } else {
                    viewModelLinkPhone = null;
                }
                updateLiveDataRegistration(5, viewModelLinkPhone);
                if (viewModelLinkPhone != null) {
                    viewModelLinkPhoneValue = (String) viewModelLinkPhone.getValue();
                } else {
                    viewModelLinkPhoneValue = null;
                }
            } else {
                viewModelLinkPhoneValue = null;
            }
        } else {
            viewModelLinkPhoneValue = null;
            viewModelRemarkValue = null;
            viewModelKeyDecisionMakerText = null;
            viewModelOrderText = null;
            viewModelDutyValue = null;
            viewModelLinkNameValue = null;
        }
        // View writes come after all reads, and each uses the same mask as its read, so a view is
        // written only with a value computed in this pass.
        if ((dirtyFlags & 0xc4L) != 0L) {
            TextViewBindingAdapter.setText(this.input, viewModelDutyValue);
        }
        // Watchers are attached only on the 0x80 pass from invalidateAll, not on model or value
        // changes, so each listener is installed once per full invalidation.
        if ((dirtyFlags & 0x80L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, etnameProperty);
            TextViewBindingAdapter.setTextWatcher(this.mTvContactType, null, null, null, mTvContactTypeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mEtPhone, null, null, null, etphoneandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mEtCompanyAddress, null, null, null, mEtCompanyAddressandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mTvSex, null, null, null, mTvSexandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mEtRemark, null, null, null, mEtRemarkandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc2L) != 0L) {
            TextViewBindingAdapter.setText(this.mTvContactType, viewModelOrderText);
        }
        if ((dirtyFlags & 0xc8L) != 0L) {
            TextViewBindingAdapter.setText(this.mEtPhone, viewModelLinkNameValue);
        }
        if ((dirtyFlags & 0xe0L) != 0L) {
            TextViewBindingAdapter.setText(this.mEtCompanyAddress, viewModelLinkPhoneValue);
        }
        if ((dirtyFlags & 0xd0L) != 0L) {
            TextViewBindingAdapter.setText(this.mTvSex, viewModelKeyDecisionMakerText);
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            TextViewBindingAdapter.setText(this.mEtRemark, viewModelRemarkValue);
        }
    }

}
