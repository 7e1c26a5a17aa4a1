/*
 * Implements the security screen binding. The constructor resolves the inflated views into a slot
 * array, clears their tags, creates four click listeners and schedules a first bind. Setting the
 * activity or view model, or a change to the view model's observable EnumSet of SecurityViewState,
 * marks bits in mDirtyFlags and requests a rebind. executeBindings then takes and clears those
 * bits, derives texts, drawables, visibility and rotation from which states the set contains, and
 * applies them to the views, partly through adapters on the DataBindingComponent.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.feature.security.SecurityActivity;
import com.jalvador.android.myvm.feature.security.SecurityViewModel;
import com.jalvador.android.myvm.feature.security.SecurityViewModel.SecurityViewState;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.myvm.R;

import java.util.EnumSet;

/**
 * Binds the security screen layout to a SecurityActivity and a SecurityViewModel. It sends its
 * four click sources back through onItemClick.
 */
public class SecurityBindingImpl extends SecurityBinding
implements ClickListener.ItemClickCallback {

    /**
     * No included layouts, so mapBindings resolves views from this layout only.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 20 to 38 of the bindings array; these views have ids but no binding
     * expressions, so mapBindings finds them by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 20);
        sViewsWithIds.put(R.id.title_curve, 21);
        sViewsWithIds.put(R.id.tv_security_settings, 22);
        sViewsWithIds.put(R.id.tv_account_security, 23);
        sViewsWithIds.put(R.id.item_change_password, 24);
        sViewsWithIds.put(R.id.sep1, 25);
        sViewsWithIds.put(R.id.ic_lock, 26);
        sViewsWithIds.put(R.id.btn_change_password, 27);
        sViewsWithIds.put(R.id.item_device_security, 28);
        sViewsWithIds.put(R.id.sep2, 29);
        sViewsWithIds.put(R.id.tv_device_security, 30);
        sViewsWithIds.put(R.id.sep3, 31);
        sViewsWithIds.put(R.id.ic_pin, 32);
        sViewsWithIds.put(R.id.sep5, 33);
        sViewsWithIds.put(R.id.sep8, 34);
        sViewsWithIds.put(R.id.tv_remove_pin_details, 35);
        sViewsWithIds.put(R.id.sep7, 36);
        sViewsWithIds.put(R.id.sep4, 37);
        sViewsWithIds.put(R.id.sep6, 38);
    }
    // views
    private final android.widget.ScrollView mboundView0;
    private final android.widget.ImageView rotateIcon;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;

    public SecurityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 39 is the size of the bindings array, covering slots 0 to 38, which is the highest index
        // the constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private SecurityBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The 1 is the number of observable fields this binding can watch; only local field 0, the
        // view model's options field, is registered in executeBindings.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (TextView) bindings[16]
            , (TextView) bindings[4]
            , (TextView) bindings[27]
            , (TextView) bindings[8]
            , (ImageView) bindings[15]
            , (ImageView) bindings[26]
            , (ImageView) bindings[32]
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[14]
            , (ConstraintLayout) bindings[24]
            , (ConstraintLayout) bindings[28]
            , (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[10]
            , (ConstraintLayout) bindings[12]
            , (Button) bindings[11]
            , (View) bindings[25]
            , (View) bindings[29]
            , (View) bindings[31]
            , (View) bindings[37]
            , (View) bindings[33]
            , (View) bindings[38]
            , (View) bindings[36]
            , (View) bindings[34]
            , (View) bindings[7]
            , (Button) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (ImageView) bindings[21]
            , (TextView) bindings[23]
            , (TextView) bindings[13]
            , (TextView) bindings[30]
            , (TextView) bindings[2]
            , (TextView) bindings[35]
            , (TextView) bindings[22]
            );
        // executeBindings calls getSecurityViewBindings and getImageHelper on mBindingComponent,
        // so construction fails early if no component providing
        // SecurityViewModel.SecurityViewBindings was supplied.
        ensureBindingComponentIsNotNull(SecurityViewModel.SecurityViewBindings.class);
        // Clearing the tags that inflation left on bound views keeps them from being read as
        // binding markers later.
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.descriptionText.setTag(null);
        this.statusIcon.setTag(null);
        this.arrowIcon.setTag(null);
        this.item1Layout.setTag(null);
        this.item3Layout.setTag(null);
        this.item4Layout.setTag(null);
        this.item5Layout.setTag(null);
        this.item6Layout.setTag(null);
        this.item7Layout.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.rotateIcon = (android.widget.ImageView) bindings[9];
        this.rotateIcon.setTag(null);
        this.primaryButton.setTag(null);
        this.divider.setTag(null);
        this.secondaryButton.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        this.footerText.setTag(null);
        // Stores this binding as the root's tag so the binding can be looked up from the root
        // view.
        setRootTag(root);
        // listeners
        mCallback13 = new ClickListener(this, 2);
        mCallback10 = new ClickListener(this, 1);
        mCallback11 = new ClickListener(this, 3);
        mCallback12 = new ClickListener(this, 4);
        // Schedules the first bind, which is the only pass that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x8, the initial-binding bit; because 0x8 falls inside
                // the 0xd mask, the next pass both recomputes every state-derived value and
                // reattaches the listeners.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 36 routes to setActivity and 12 to setViewModel, the same ids those setters pass to
        // notifyPropertyChanged; any other id returns false so the caller knows this layout has no
        // such variable.
        if (36 == variableId) {
            setActivity((com.jalvador.android.myvm.feature.security.SecurityActivity) variable);
        }
        else if (12 == variableId) {
            setViewModel((com.jalvador.android.myvm.feature.security.SecurityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(SecurityActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // 0x2 lies outside the 0xd mask, so setting only the activity recomputes nothing in
            // executeBindings; the activity is read at click time in onItemClick instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.jalvador.android.myvm.feature.security.SecurityViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 is inside the 0xd mask, so a new view model recomputes every view property and
            // re-registers the options field at the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the options field registered by updateRegistration(0, ...) in
        // executeBindings; changes from any other source are ignored.
        switch (localFieldId) {
            case 0 :
                return onOptionsChanged((ObservableField<EnumSet<SecurityViewState>>) object, fieldId);
        }
        return false;
    }
    private boolean onOptionsChanged(ObservableField<EnumSet<SecurityViewState>> OptionsRef, int fieldId) {
        // ObservableField reports a set through field id 0, so every new value of the options set
        // marks bit 0x1, and returning true makes the library request a rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        com.jalvador.android.myvm.feature.security.SecurityViewModel viewModel = this.viewModel;
        EnumSet<SecurityViewState> viewModelOptionsGet = null;
        boolean backVisible = false;
        boolean removePin = false;
        boolean removePinExpanded = false;
        boolean swapPinForTouch = false;
        boolean addPin = false;
        Drawable swapDrawable = null;
        int doneVisibility = 0;
        int expandRotation = 0;
        boolean securityInfoVisible = false;
        String swapText = null;
        boolean skipVisible = false;
        boolean biometricsVisible = false;
        Drawable removeDrawable = null;
        boolean swapTouchForPin = false;
        int doneTextColor = 0;
        boolean removeTouch = false;
        boolean doneEnabled = false;
        String removeText = null;
        String pinText = null;
        boolean changePin = false;
        String removeButtonText = null;
        boolean pinItemVisible = false;
        int removeItemVisibility = 0;
        int swapItemVisibility = 0;

        // 0xd combines 0x1 (options value changed), 0x4 (view model replaced) and 0x8 (initial
        // binding); any of them recomputes everything below.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<EnumSet<SecurityViewState>> viewModelOptions = null;
            if (viewModel != null) {
                // read viewModel.options
                viewModelOptions = viewModel.getStates();
            }
            // Re-registers local field 0 on the current options field, so replacing the view model
            // moves the listener to the new model's field; a null argument leaves no field
            // registered.
            updateRegistration(0, viewModelOptions);

            if (viewModelOptions != null) {
                // read viewModel.options.get()
                viewModelOptionsGet = viewModelOptions.get();
            }

            boolean doneVisible = false;
            // With a null set every flag stays false; for example the remove button text falls
            // back to rm_pin, the rotation is 90, item3Layout becomes INVISIBLE and item5Layout
            // and item7Layout become GONE.
            if (viewModelOptionsGet != null) {
                doneEnabled = viewModelOptionsGet.contains(SecurityViewState.DONE_ENABLED);
                backVisible = viewModelOptionsGet.contains(SecurityViewState.BACK_VISIBLE);
                removeTouch = viewModelOptionsGet.contains(SecurityViewState.REMOVE_TOUCH);
                skipVisible = viewModelOptionsGet.contains(SecurityViewState.SKIP_VISIBLE);
                removePin = viewModelOptionsGet.contains(SecurityViewState.REMOVE_PIN);
                removePinExpanded = viewModelOptionsGet.contains(SecurityViewState.REMOVE_PIN_EXPANDED);
                changePin = viewModelOptionsGet.contains(SecurityViewState.CHANGE_PIN);
                swapPinForTouch = viewModelOptionsGet.contains(SecurityViewState.SWAP_PIN_FOR_TOUCH);
                biometricsVisible = viewModelOptionsGet.contains(SecurityViewState.BIOMETRICS_VISIBLE);
                addPin = viewModelOptionsGet.contains(SecurityViewState.ADD_PIN);
                doneVisible = viewModelOptionsGet.contains(SecurityViewState.DONE_VISIBLE);
                securityInfoVisible = viewModelOptionsGet.contains(SecurityViewState.SECURITY_INFO_VISIBLE);
                swapTouchForPin = viewModelOptionsGet.contains(SecurityViewState.SWAP_TOUCH_FOR_PIN);
            }

            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= doneEnabled
                        ? 0x2000L
                        : 0x1000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= removeTouch
                        ? 0x20000L | 0x200000L | 0x800000L
                        : 0x10000L | 0x100000L | 0x400000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= removePin
                        ? 0x800L
                        : 0x400L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= removePinExpanded
                        ? 0x8000L
                        : 0x4000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= changePin
                        ? 0x20000000L
                        : 0x10000000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= swapPinForTouch
                        ? 0x2000000L | 0x8000000L
                        : 0x1000000L | 0x4000000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= addPin
                        ? 0x80000L
                        : 0x40000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= doneVisible
                        ? 0x80L
                        : 0x40L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= swapTouchForPin
                        ? 0x80000000L
                        : 0x40000000L;
            }

            // Colors are resolved against each target view's resources, so the enabled done button
            // shows white text and the disabled one grey text.
            doneTextColor = doneEnabled
                ? ViewDataBinding.getColorFromResource(secondaryButton, R.color.white)
                : ViewDataBinding.getColorFromResource(secondaryButton, R.color.secondary_button_grey_text);
            removeButtonText = primaryButton.getResources()
                    .getString(removeTouch ? R.string.rm_touch : R.string.rm_pin);
            removeDrawable = removeTouch
                ? ViewDataBinding.getDrawableFromResource(arrowIcon, R.drawable.ic_remove_biometrics)
                : ViewDataBinding.getDrawableFromResource(arrowIcon, R.drawable.ic_pin_delete);
            removeText = removeTouch
                ? descriptionText.getResources().getString(R.string.remove_touch)
                : descriptionText.getResources().getString(R.string.remove_pin);
            // Degrees applied to rotateIcon below: 270 while the remove-PIN section is expanded,
            // 90 otherwise.
            expandRotation = removePinExpanded ? 270 : 90;
            pinText = changePin
                ? subtitleText.getResources().getString(R.string.change_pin)
                : subtitleText.getResources().getString(R.string.add_pin);
            swapText = swapPinForTouch
                ? labelText.getResources().getString(R.string.swap_for_biometrics)
                : labelText.getResources().getString(R.string.swap_for_pin);
            // INVISIBLE keeps item3Layout's space in the layout when hidden, while
            // removeItemVisibility and swapItemVisibility below use GONE, which collapses their
            // items.
            doneVisibility = doneVisible ? View.VISIBLE : View.INVISIBLE;
            swapDrawable = swapTouchForPin
                ? ViewDataBinding.getDrawableFromResource(statusIcon, R.drawable.ic_pin_t)
                : ViewDataBinding.getDrawableFromResource(statusIcon, R.drawable.ic_biometric);
        }

        if ((dirtyFlags & 0xdL) != 0) {
            // Either remove state shows the remove item; for example a set holding only
            // REMOVE_TOUCH makes item5Layout VISIBLE, sets the primary button text to rm_touch and
            // shows the divider.
            boolean removeVisible = removePin || removeTouch;
            pinItemVisible = addPin || changePin;
            boolean swapItemVisible = swapPinForTouch || swapTouchForPin;

            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= removeVisible
                        ? 0x20L
                        : 0x10L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= swapItemVisible
                        ? 0x200L
                        : 0x100L;
            }
            removeItemVisibility = removeVisible ? View.VISIBLE : View.GONE;
            swapItemVisibility = swapItemVisible ? View.VISIBLE : View.GONE;
        }

        // Only invalidateAll sets 0x8, so listeners are attached on the first pass and after
        // invalidateAll, not on every options change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.iconImage.setOnClickListener(mCallback10);
            this.item5Layout.setOnClickListener(mCallback13);
            this.secondaryButton.setOnClickListener(mCallback11);
            this.valueText.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // titleText receives the whole state set, which may be null, and the
            // SecurityViewBindings adapter decides its text from it.
            mBindingComponent.getSecurityViewBindings().setVisible(this.iconImage, backVisible);
            mBindingComponent.getSecurityViewBindings().setSwapText(this.titleText, viewModelOptionsGet);
            TextViewBindingAdapter.setText(this.subtitleText, pinText);
            TextViewBindingAdapter.setText(this.descriptionText, removeText);
            mBindingComponent.getImageHelper().setImage(this.statusIcon, swapDrawable);
            mBindingComponent.getImageHelper().setImage(this.arrowIcon, removeDrawable);
            mBindingComponent.getSecurityViewBindings().setVisible(this.item1Layout, biometricsVisible);
            this.item3Layout.setVisibility(doneVisibility);
            mBindingComponent.getSecurityViewBindings().setVisible(this.item4Layout, pinItemVisible);
            this.item5Layout.setVisibility(removeItemVisibility);
            mBindingComponent.getSecurityViewBindings().setVisible(this.item6Layout, removePinExpanded);
            this.item7Layout.setVisibility(swapItemVisibility);
            TextViewBindingAdapter.setText(this.primaryButton, removeButtonText);
            mBindingComponent.getSecurityViewBindings().setVisible(this.divider, removeTouch);
            this.secondaryButton.setEnabled(doneEnabled);
            this.secondaryButton.setTextColor(doneTextColor);
            mBindingComponent.getSecurityViewBindings().setVisible(this.valueText, skipVisible);
            TextViewBindingAdapter.setText(this.labelText, swapText);
            mBindingComponent.getSecurityViewBindings().setVisible(this.footerText, securityInfoVisible);
            // View.setRotation exists only from API 11, so older builds keep the icon unrotated.
            if (getBuildSdkInt() >= 11) {
                this.rotateIcon.setRotation(expandRotation);
            }
        }
    }
    // callbacks
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // viewModel
        com.jalvador.android.myvm.feature.security.SecurityViewModel viewModel = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // activity
        com.jalvador.android.myvm.feature.security.SecurityActivity activity = null;



        switch(sourceId) {
            case 1: {
                // activity.onBackPressed()
                activity = this.activity;
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onBackPressed();
                }
                break;
            }
            case 2: {
                // viewModel.toggleRemovePinExpanded()
                viewModel = this.viewModel;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleRemovePinExpanded();
                }
                break;
            }
            case 3: {
                // activity.onBackPressed()
                activity = this.activity;
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onBackPressed();
                }
                break;
            }
            case 4: {
                // activity.onBackPressed()
                activity = this.activity;
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onBackPressed();
                }
                break;
            }
        }
    }
    // dirty flags: 0x1 viewModel.options, 0x2 activity, 0x4 viewModel, 0x8 initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;
}
