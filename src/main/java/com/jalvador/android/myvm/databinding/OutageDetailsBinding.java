/*
 * Binds an OutageDetails item, a toggle handler, an enabled flag and a section index onto an
 * outage row that has an SMS switch. Each setter stores its value, sets a dirty bit under the
 * object's lock, announces the property and asks for a rebind. executeBindings later takes and
 * clears those bits and touches only the views whose inputs changed. A change to the switch goes
 * through a CheckedChangeListener back to onItemChecked, which hands the event to the current
 * handler along with the section index. The constructor maps every view first and calls
 * invalidateAll last, so the first pass is a full bind.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.servicestatus.OutageSubscriptionAdapter;
import com.jalvador.android.myvm.click.CheckedChangeListener;
import com.jalvador.android.myvm.model.service.OutageDetails;
import com.jalvador.myvm.R;

public class OutageDetailsBinding extends OutageToggleBinding implements CheckedChangeListener.ItemCheckedCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final ContentLoadingProgressBar mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final RelativeLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final View mboundView9;
    @NonNull
    private final CompoundButton.OnCheckedChangeListener mCallback17;
    // dirty bits: 0x1 outage, 0x2 listener, 0x4 enabled, 0x8 sectionIndex, 0x10 full rebind
    private long mDirtyFlags = -1L;

    static {
        // These views have ids but no bound values, so they are found by id and placed in slots 12
        // and 13 of the array that mapBindings returns.
        sViewsWithIds.put(R.id.fix_estimate, 12);
        sViewsWithIds.put(R.id.cal_icon, 13);
    }

    
    public OutageDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 14 view slots from the root's view tree; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    
    private OutageDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The parent receives slots 13, 12, 4 and 10 in its own parameter order; a layout that
        // puts another view type in one of these slots makes the cast throw ClassCastException.
        super(bindingComponent, root, 0, (ImageView) bindings[13], (LinearLayout) bindings[12], (SwitchCompat) bindings[4], (TextView) bindings[10]);
        
        // Each tag is cleared once its view has been taken from the array, which removes the
        // marker mapBindings used to find it.
        this.toggleSwitch.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (ContentLoadingProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (View) bindings[9];
        this.mboundView9.setTag(null);
        this.labelText.setTag(null);
        // Links the binding to its root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        this.mCallback17 = new CheckedChangeListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is plain assignment, not OR: pending bits are replaced by 0x10, which
                // matches the 0x11, 0x14 and 0x10 masks in executeBindings, so every view is
                // rewritten.
                mDirtyFlags = 0x10L;
        }
        
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; this binding has no nested bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 69, 19, 22 and 24 route to the outage, listener, enabled and section index setters,
        // and any other id returns false. The casts for 22 and 24 unbox, so a null value for
        // either throws NullPointerException.
        if (69 == variableId) {
            setOutage((OutageDetails) variable);
        }
        else if (19 == variableId) {
            setListener((OutageSubscriptionAdapter.SmsToggleHandler) variable);
        }
        else if (22 == variableId) {
            setEnabled(((boolean) variable));
        }
        else if (24 == variableId) {
            setSectionIndex(((int) variable));
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    @Override
    public void setOutage(@Nullable OutageDetails Outage) {
        this.outage = Outage;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x11 mask, so the next pass recomputes only the
            // outage-driven views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable OutageSubscriptionAdapter.SmsToggleHandler Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No mask in executeBindings tests 0x2, so a new handler updates no view;
            // onItemChecked reads the field when the switch changes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        this.enabled = Enabled;
        synchronized(this) {
            // Bit 0x4 falls inside the 0x14 mask, which recomputes only the SMS label text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setSectionIndex(int SectionIndex) {
        this.sectionIndex = SectionIndex;
        synchronized(this) {
            // Like the listener bit, 0x8 is tested by no mask; onItemChecked reads the index when
            // the switch is toggled.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is no field change
        // to react to.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared in one locked step, so a setter that runs during
            // binding leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so one pass works on a single outage and enabled
        // value even if a setter runs meanwhile.
        OutageDetails mOutage = this.outage;
        boolean mEnabled = this.enabled;
        String mOutageGetRepairTimeString = null;
        String mOutageGetDescription = null;
        boolean mOutageGetShowLoadingOnSwitch = false;
        String mOutageGetFormatedSubscriptionPhoneNumber = null;
        boolean mOutageGetHasSMSSubscription = false;
        String mOutageGetOutageIdentifier = null;
        boolean mOutageGetRepairTimeStringIsDash = false;
        boolean mOutageGetDescriptionIsDash = false;
        int mOutageGetShowLoadingOnSwitchGONEVISIBLE = 0;
        int mOutageGetShowLoadingOnSwitchVISIBLEGONE = 0;
        int mOutageGetHasSMSSubscriptionVISIBLEGONE = 0;
        String mEnabledSmsLabelText = null;
        
        
        if ((dirtyFlags & 0x11L) != 0) {
        
                // With a null outage every read keeps its default of null text and false flags.
                // Below, those defaults give a visible unchecked switch, a hidden progress bar and
                // hidden SMS views.
                if (mOutage != null) {
                    // read outage.getRepairTimeString()
                    mOutageGetRepairTimeString = mOutage.getRepairTimeString();
                    // read outage.getDescription()
                    mOutageGetDescription = mOutage.getDescription();
                    // read outage.getShowLoadingOnSwitch()
                    mOutageGetShowLoadingOnSwitch = mOutage.getShowLoadingOnSwitch();
                    // read outage.getFormatedSubscriptionPhoneNumber()
                    mOutageGetFormatedSubscriptionPhoneNumber = mOutage.getFormatedSubscriptionPhoneNumber();
                    // read outage.getHasSMSSubscription()
                    mOutageGetHasSMSSubscription = mOutage.getHasSMSSubscription();
                    // read outage.getOutageIdentifier()
                    mOutageGetOutageIdentifier = mOutage.getOutageIdentifier();
                }
                // The bits set here and below exist only in this local copy. Of them, 0x80, 0x100,
                // 0x8000 and 0x10000 later decide which texts are read again and whether the data
                // error message is fetched.
                if((dirtyFlags & 0x11L) != 0) {
                    if(mOutageGetShowLoadingOnSwitch) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x11L) != 0) {
                    if(mOutageGetHasSMSSubscription) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read outage.getRepairTimeString().equalsIgnoreCase(@string/dash_dash_value)
                mOutageGetRepairTimeStringIsDash = mOutageGetRepairTimeString != null ? mOutageGetRepairTimeString.equalsIgnoreCase(mboundView2.getResources().getString(R.string.dash_dash_value)) : false;
                if((dirtyFlags & 0x11L) != 0) {
                    if(mOutageGetRepairTimeStringIsDash) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // read outage.getDescription().equalsIgnoreCase(@string/dash_dash_value)
                mOutageGetDescriptionIsDash = mOutageGetDescription != null ? mOutageGetDescription.equalsIgnoreCase(mboundView3.getResources().getString(R.string.dash_dash_value)) : false;
                if((dirtyFlags & 0x11L) != 0) {
                    if(mOutageGetDescriptionIsDash) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read outage.getShowLoadingOnSwitch() ? View.GONE : View.VISIBLE
                mOutageGetShowLoadingOnSwitchGONEVISIBLE = (mOutageGetShowLoadingOnSwitch) ? View.GONE : View.VISIBLE;
                // read outage.getShowLoadingOnSwitch() ? View.VISIBLE : View.GONE
                mOutageGetShowLoadingOnSwitchVISIBLEGONE = (mOutageGetShowLoadingOnSwitch) ? View.VISIBLE : View.GONE;
                // read outage.getHasSMSSubscription() ? View.VISIBLE : View.GONE
                mOutageGetHasSMSSubscriptionVISIBLEGONE = mOutageGetHasSMSSubscription ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x14L) != 0) {
        
                if((dirtyFlags & 0x14L) != 0) {
                    if(mEnabled) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
        // read enabled ? @string/thanks_text_updates : @string/text_updates
        mEnabledSmsLabelText = ((mEnabled) ? (labelText.getResources().getString(R.string.thanks_text_updates)) : (labelText.getResources().getString(R.string.text_updates)));
        }
        // The description is read again only when bit 0x80 shows it did not match the placeholder.
        String mOutageGetDescriptionRead = ((dirtyFlags & 0x80L) != 0 && mOutage != null) ? mOutage.getDescription() : null;
        String mOutageGetShowDataErrorContext = null;
        // The mask 0x10100 joins the description match bit 0x100 and the repair time match bit
        // 0x10000, so the error message is built once and shared by both texts.
        if ((dirtyFlags & 0x10100L) != 0 && mOutage != null) {
            // read outage.showDataError(getRoot().getContext())
            mOutageGetShowDataErrorContext = mOutage.showDataError(getRoot().getContext());
        }
        String mOutageGetRepairTimeStringRead = ((dirtyFlags & 0x8000L) != 0 && mOutage != null) ? mOutage.getRepairTimeString() : null;
        String repairTimeText;
        String descriptionText;
        // Example: a repair time equal to dash_dash_value sets 0x10000, and a description that
        // does not match sets 0x80. mboundView2 then shows the data error message and mboundView3
        // shows the description.
        if ((dirtyFlags & 0x11L) != 0) {
            // placeholder values are replaced by the data error message
            descriptionText = mOutageGetDescriptionIsDash ? mOutageGetShowDataErrorContext : mOutageGetDescriptionRead;
            repairTimeText = mOutageGetRepairTimeStringIsDash ? mOutageGetShowDataErrorContext : mOutageGetRepairTimeStringRead;
        }
        else {
            repairTimeText = null;
            descriptionText = null;
        }
        // The SMS group (mboundView6, 7, 9, 11 and labelText) shares the one hasSMSSubscription
        // visibility and is rewritten together with the switch and texts.
        if ((dirtyFlags & 0x11L) != 0) {
            // The adapter calls setChecked only when the state differs, so an unchanged
            // subscription flag does not fire onItemChecked.
            CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, mOutageGetHasSMSSubscription);
            this.toggleSwitch.setVisibility(mOutageGetShowLoadingOnSwitchGONEVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView1, mOutageGetOutageIdentifier);
            this.mboundView11.setVisibility(mOutageGetHasSMSSubscriptionVISIBLEGONE);
            TextViewBindingAdapter.setText(this.mboundView2, repairTimeText);
            TextViewBindingAdapter.setText(this.mboundView3, descriptionText);
            this.mboundView5.setVisibility(mOutageGetShowLoadingOnSwitchVISIBLEGONE);
            this.mboundView6.setVisibility(mOutageGetHasSMSSubscriptionVISIBLEGONE);
            this.mboundView7.setVisibility(mOutageGetHasSMSSubscriptionVISIBLEGONE);
            TextViewBindingAdapter.setText(this.mboundView8, mOutageGetFormatedSubscriptionPhoneNumber);
            this.mboundView9.setVisibility(mOutageGetHasSMSSubscriptionVISIBLEGONE);
            this.labelText.setVisibility(mOutageGetHasSMSSubscriptionVISIBLEGONE);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener object never changes, so it is attached only on a full rebind. With a
            // null InverseBindingListener, a switch change is not written back to a bound value
            // and reaches only mCallback17.
            CompoundButtonBindingAdapter.setListeners(this.toggleSwitch, mCallback17, (androidx.databinding.InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, mEnabledSmsLabelText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemChecked(int _internalCallbackNotifyId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        OutageSubscriptionAdapter.SmsToggleHandler mListener = this.listener;
        // sectionIndex
        int mSectionIndex = this.sectionIndex;
        
        
        // listener != null
        listenerJavaLangObjectNull = (mListener) != (null);
        // A null handler drops the toggle. Otherwise the handler gets the switch, its new state
        // and the section index as it stands at this moment.
        if (listenerJavaLangObjectNull) {
            mListener.onToggle(callbackArg_0, callbackArg_1, mSectionIndex);
        }
    }
}
