/*
 * Binds an OutageSmsViewModel and an OutageSmsDialog onto a phone-entry dialog. Five observables
 * from the model are registered as local fields 0 to 4. When one of them reports a change,
 * onFieldChange sets that field's dirty bit, and the next executeBindings re-reads only that field
 * and updates its view. Setting a new model sets 0x20, which re-reads and re-registers all five,
 * while the presenter is read only when a click arrives. Three ClickListener instances send clicks
 * through onItemClick, which picks the presenter call by the listener's id.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvador.android.myvm.servicestatus.OutageSmsDialog;
import com.jalvador.android.myvm.servicestatus.OutageSmsViewModel;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.myvm.R;

public class PhoneInputSubmitBinding extends InputDialogBinding implements ClickListener.ItemClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final ContentLoadingProgressBar mboundView4;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback3;
    @NonNull
    private final View.OnClickListener mCallback4;
    // dirty bits: 0x1-0x10 observed model fields, 0x20 model, 0x40 presenter, 0x80 full rebind
    private long mDirtyFlags = -1L;

    static {
        // These views have ids but no bound values, so they are found by id and placed in slots 7,
        // 8 and 9 of the 10-slot array built below.
        sViewsWithIds.put(R.id.service_title_tv, 7);
        sViewsWithIds.put(R.id.service_title_curve, 8);
        sViewsWithIds.put(R.id.data_error_container, 9);
    }

    
    public PhoneInputSubmitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    
    private PhoneInputSubmitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The local field count of 5 matches the registration slots 0 to 4 used in
        // executeBindings; the parent receives slots 6, 9, 2, 5, 8 and 7 as its six views.
        super(bindingComponent, root, 5, (ImageView) bindings[6], (RelativeLayout) bindings[9], (TextInputEditText) bindings[2], (Button) bindings[5], (ImageView) bindings[8], (TextView) bindings[7]);
        
        this.closeIcon.setTag(null);
        this.phoneInput.setTag(null);
        this.confirmButton.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ContentLoadingProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback2 = new ClickListener(this, 3);
        this.mCallback3 = new ClickListener(this, 2);
        this.mCallback4 = new ClickListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is part of every mask in executeBindings, so this single bit rebinds
                // every view and reattaches the click listeners.
                mDirtyFlags = 0x80L;
        }
        
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 13 routes to setModel and 44 to setPresenter; any other id returns false and changes
        // nothing.
        if (13 == variableId) {
            setModel((OutageSmsViewModel) variable);
        }
        else if (44 == variableId) {
            setPresenter((OutageSmsDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    @Override
    public void setModel(@Nullable OutageSmsViewModel Model) {
        this.dialogModel = Model;
        synchronized(this) {
            // Bit 0x20 is inside every model mask (0xa1, 0xa2, 0xa4, 0xa8, 0xb0), so a new model
            // re-reads all five observables. A null model unregisters them and resets the views to
            // their defaults.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    
    @Override
    public void setPresenter(@Nullable OutageSmsDialog Presenter) {
        this.dialogPresenter = Presenter;
        synchronized(this) {
            // No mask includes 0x40, so a new presenter updates no view; onItemClick reads
            // dialogPresenter when a click arrives.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 is the
        // button text, 1 enabled, 2 phone, 3 loading and 4 showError. The casts depend on that
        // order, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onSubmitTextChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onPhoneChanged((ObservableField<String>) object, fieldId);
            case 3 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onShowErrorChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onSubmitTextChanged(ObservableField<String> MSubmitText, int fieldId) {
        // An observable reports a new value with fieldId 0, and any other id returns false.
        // Returning true lets ViewDataBinding schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onPhoneChanged(ObservableField<String> MPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean MLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onShowErrorChanged(ObservableBoolean MShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared under the lock, so a change reported during this pass
            // stays set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean MModelLoading = null;
        String mModelSubmitTextGet0 = null;
        boolean mModelSubmitTextGet0IsNull = false;
        ObservableField<String> MModelSubmitText = null;
        ObservableField<String> MModelPhone = null;
        boolean mModelLoadingGet = false;
        ObservableBoolean MModelEnabled = null;
        ObservableBoolean MModelShowError = null;
        boolean mModelEnabledGet = false;
        boolean mModelShowErrorGet = false;
        String mModelPhoneGet0 = null;
        int mModelLoadingVisibility = 0;
        OutageSmsViewModel mModel = this.dialogModel;
        int mModelShowErrorVisibility = 0;
        String confirmButtonText = null;
        
        // The mask 0xbf covers every observable bit plus the model bit 0x20 and the full-rebind
        // bit 0x80; it leaves out only the presenter bit 0x40.
        if ((dirtyFlags & 0xbfL) != 0) {
        
            if ((dirtyFlags & 0xa1L) != 0) {
        
                    // read model.submitText
                    MModelSubmitText = mModel != null ? mModel.getRestoredNumber() : null;
                    // The button label comes from getRestoredNumber. updateRegistration moves the
                    // observer from the previous observable to this one, or drops it when the
                    // value is null, so later changes arrive as localFieldId 0.
                    updateRegistration(0, MModelSubmitText);
        
                    // read model.submitText.get()
                    mModelSubmitTextGet0 = MModelSubmitText != null ? MModelSubmitText.get() : null;
        
                    // A null here, whether from a null model, a null observable or an unset value,
                    // sets bit 0x200 and picks the default button label below.
                    mModelSubmitTextGet0IsNull = mModelSubmitTextGet0 == null;
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (mModelSubmitTextGet0IsNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            if ((dirtyFlags & 0xa2L) != 0) {
        
                    // read model.enabled
                    MModelEnabled = mModel != null ? mModel.getSubmitEnabled() : null;
                    // Slot 1 tracks getSubmitEnabled; with no model or no observable the value
                    // stays false, which disables the confirm button.
                    updateRegistration(1, MModelEnabled);
        
                    // read model.enabled.get()
                    mModelEnabledGet = MModelEnabled != null ? MModelEnabled.get() : false;
            }
            if ((dirtyFlags & 0xa4L) != 0) {
        
                    // read model.phone
                    MModelPhone = mModel != null ? mModel.getPhoneNumber() : null;
                    // Slot 2 tracks getPhoneNumber, and its value becomes the text of the phone
                    // input.
                    updateRegistration(2, MModelPhone);
        
                    // read model.phone.get()
                    mModelPhoneGet0 = MModelPhone != null ? MModelPhone.get() : null;
            }
            if ((dirtyFlags & 0xa8L) != 0) {
        
                    // read model.loading
                    MModelLoading = mModel != null ? mModel.getLoading() : null;
                    // Slot 3 tracks getLoading: true shows the progress bar mboundView4, and false
                    // hides it with GONE.
                    updateRegistration(3, MModelLoading);
        
                    // read model.loading.get()
                    mModelLoadingGet = MModelLoading != null ? MModelLoading.get() : false;
                if ((dirtyFlags & 0xa8L) != 0) {
                    if (mModelLoadingGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    // read model.loading.get() ? View.VISIBLE : View.GONE
                    mModelLoadingVisibility = mModelLoadingGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xb0L) != 0) {
        
                    // read model.showError
                    MModelShowError = mModel != null ? mModel.getShowError() : null;
                    // Slot 4 tracks getShowError, and its value shows or hides the error container
                    // mboundView3.
                    updateRegistration(4, MModelShowError);
        
                    // read model.showError.get()
                    mModelShowErrorGet = MModelShowError != null ? MModelShowError.get() : false;
                if ((dirtyFlags & 0xb0L) != 0) {
                    if (mModelShowErrorGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read model.showError.get() ? View.VISIBLE : View.GONE
                    mModelShowErrorVisibility = mModelShowErrorGet ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // the default label is shown until the model supplies one
            confirmButtonText = mModelSubmitTextGet0IsNull ? this.confirmButton.getResources().getString(R.string.phone_input_submit_button_text) : mModelSubmitTextGet0;
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The callbacks are fixed objects, so they are set only on a full rebind.
            this.closeIcon.setOnClickListener(mCallback2);
            this.confirmButton.setOnClickListener(mCallback3);
            this.mboundView1.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when its text is already equal,
            // so a value echoed back from typing does not reset the input.
            TextViewBindingAdapter.setText(this.phoneInput, mModelPhoneGet0);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            // Only the enabled bit, a model change or a full rebind touches the button's enabled
            // state.
            this.confirmButton.setEnabled(mModelEnabledGet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.confirmButton, confirmButtonText);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            this.mboundView3.setVisibility(mModelShowErrorVisibility);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            this.mboundView4.setVisibility(mModelLoadingVisibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int _internalCallbackNotifyId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        OutageSmsDialog mPresenter = this.dialogPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter != null
        boolean presenterJavaLangObjectNull1 = false;
        // presenter != null
        boolean presenterJavaLangObjectNull2 = false;
        
        
        // Each case checks the presenter snapshot taken above, and a null presenter ignores the
        // click.
        switch(_internalCallbackNotifyId) {
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull2 = (mPresenter) != (null);
                
                
                if (presenterJavaLangObjectNull2) {
                    mPresenter.dismiss();
                }
                
                
                
                break;
            }
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull1 = (mPresenter) != (null);
                
                
                if (presenterJavaLangObjectNull1) {
                    mPresenter.onSubmitClicked();
                }
                
                
                
                break;
            }
            case 3: {
                // presenter != null
                presenterJavaLangObjectNull = (mPresenter) != (null);
                
                
                if (presenterJavaLangObjectNull) {
                    mPresenter.hideContent();
                }
                
                
                
                break;
            }
        }
    }
}
