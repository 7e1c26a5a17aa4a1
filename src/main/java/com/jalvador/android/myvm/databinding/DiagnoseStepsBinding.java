/*
 * Binds a diagnose screen's views to a DiagnoseViewModel through a bitmask of dirty flags. Setting
 * the view model, or a change in any of its four ObservableBoolean fields, marks a bit and
 * requests a rebind. executeBindings then takes and clears the mask and recomputes only the
 * sections whose bits are set: it toggles the action button and the included phone-number layout,
 * chooses margin targets and picks the step icon. Three click listeners route clicks through
 * onItemClick to view-model methods, reading the current view model at click time. The included
 * phone-number binding is invalidated, given the view model and executed together with this one.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.servicestatus.DiagnoseViewModel;
import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

public class DiagnoseStepsBinding extends FragmentDiagnoseBinding implements ClickListener.ItemClickCallback {
    /**
     * Declares the single included layout. View slot 1 hosts diagnose_multiple_phone_layout, whose
     * binding lands in slot 7 and is cast to PhoneNumbersBinding in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(32);
    /**
     * Maps layout view ids to slots 8 to 35 of the array that mapBindings fills. The private
     * constructor reads those slots by number, so this table and the constructor must stay in
     * step.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 retry flag, 2 included phone binding, 4 contact-button flag, 8 diagnosing flag, 16
     * multiple-phone flag, 32 view model replaced, 64 full invalidation. Starting at -1 sets every
     * bit, so hasPendingBindings reports true before the first pass; the constructor's
     * invalidateAll then narrows it to 64.
     */
    private long mDirtyFlags = -1;
    /**
     * Built once in the constructor with source ids 1, 3 and 2. Those ids are what onItemClick
     * switches on, so changing one here means changing it there too.
     */
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback14;
    private final RelativeLayout mboundView0;
    private final RelativeLayout mboundView1;

    static {
        sIncludes.setIncludes(1, new String[]{"diagnose_multiple_phone_layout"}, new int[]{7}, new int[]{R.layout.diagnose_multiple_phone_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.diagnose_steps_container, 8);
        sViewsWithIds.put(R.id.first_separator, 9);
        sViewsWithIds.put(R.id.second_separator, 10);
        sViewsWithIds.put(R.id.step_1_iv, 11);
        sViewsWithIds.put(R.id.step_1_complete_iv, 12);
        sViewsWithIds.put(R.id.step_2_iv, 13);
        sViewsWithIds.put(R.id.step_2_complete_iv, 14);
        sViewsWithIds.put(R.id.step_3_iv, 15);
        sViewsWithIds.put(R.id.diagnose_step_1_text_1, 16);
        sViewsWithIds.put(R.id.diagnose_step_1_text_2, 17);
        sViewsWithIds.put(R.id.diagnose_loading_test, 18);
        sViewsWithIds.put(R.id.go_to_service_btn, 19);
        sViewsWithIds.put(R.id.invisible_view, 20);
        sViewsWithIds.put(R.id.diagnose_container, 21);
        sViewsWithIds.put(R.id.diagnose_step_1_bottom_warning, 22);
        sViewsWithIds.put(R.id.notification_title, 23);
        sViewsWithIds.put(R.id.notification_message, 24);
        sViewsWithIds.put(R.id.start_test_btn, 25);
        sViewsWithIds.put(R.id.diagnose_info_circlet_iv, 26);
        sViewsWithIds.put(R.id.footer_step_3_secondary, 27);
        sViewsWithIds.put(R.id.right_footer_arrow, 28);
        sViewsWithIds.put(R.id.title_frame, 29);
        sViewsWithIds.put(R.id.diagnose_header_title, 30);
        sViewsWithIds.put(R.id.package_title_curve, 31);
        sViewsWithIds.put(R.id.diagnose_step_1_text_3, 32);
        sViewsWithIds.put(R.id.cancel_test_btn, 33);
        sViewsWithIds.put(R.id.step_3_footer, 34);
        sViewsWithIds.put(R.id.step_3_result_icon, 35);
    }

    public DiagnoseStepsBinding(DataBindingComponent bindingComponent, View root) {
        // Maps 36 view slots (0 to 35) from the inflated root using the include and id tables
        // above, then hands the array to the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    /**
     * Marks bit 16 so the next pass re-reads the multiple-phone flag and resets the included
     * layout's visibility. A change reported with a nonzero field id is ignored and returns false.
     */
    private boolean onChangeViewModelVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Marks bit 4 so the next pass recomputes the action button's visibility and the bill amount's
     * margin target.
     */
    private boolean onChangeViewModelEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Marks bit 8 so the next pass picks the step icon again.
     */
    private boolean onChangeViewModelLoading(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 12 is the view model's variable id, the same id that setViewModel notifies. Any other id
        // returns false and changes nothing.
        if (12 != variableId) {
            return false;
        }
        setViewModel((DiagnoseViewModel) variable);
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings also count as pending when the included phone-number layout has unapplied
        // changes, even if this binding's own mask is clear.
        if (this.diagnoseMultiplePhoneContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 64 is in every section mask that executeBindings tests,
            // so every section runs and the listeners are re-attached.
            this.mDirtyFlags = 64;
        }
        this.diagnoseMultiplePhoneContainer.invalidateAll();
        requestRebind();
    }

    private DiagnoseStepsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5, (ImageView) bindings[6], (Button) bindings[4], (LinearLayout) bindings[21], (TextView) bindings[30], (ImageView) bindings[26], (LottieAnimationView) bindings[18], (PhoneNumbersBinding) bindings[7], (RelativeLayout) bindings[22], (TextView) bindings[16], (TextView) bindings[17], (TextView) bindings[3], (FrameLayout) bindings[8], (View) bindings[9], (TextView) bindings[27], (Button) bindings[19], (View) bindings[20], (TextView) bindings[24], (TextView) bindings[23], (ImageView) bindings[31], (ImageView) bindings[28], (View) bindings[10], (Button) bindings[25], (ImageView) bindings[12], (TextView) bindings[11], (ImageView) bindings[14], (TextView) bindings[13], (RelativeLayout) bindings[5], (TextView) bindings[15], (ImageView) bindings[2], (FrameLayout) bindings[29], (TextView) bindings[32], (Button) bindings[33], (TextView) bindings[34], (ImageView) bindings[35]);
        // Fails at once unless the DataBindingComponent provides an ImageHelper, which
        // executeBindings uses to set the step icon.
        ensureBindingComponentIsNotNull(ImageHelper.class);
        this.mBillIcon.setTag(null);
        this.mActionButton.setTag(null);
        this.mBillAmount.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mChargesLayout.setTag(null);
        this.mChargesIcon.setTag(null);
        setRootTag(root);
        this.mCallback12 = new ClickListener(this, 1);
        this.mCallback13 = new ClickListener(this, 3);
        this.mCallback14 = new ClickListener(this, 2);
        // Marks everything dirty and requests the first rebind, so the views are bound and the
        // listeners attached even before any view model is set.
        invalidateAll();
    }

    @Override // com.jalvador.android.myvm.databinding.FragmentDiagnoseBinding
    public void setViewModel(DiagnoseViewModel diagnoseViewModel) {
        this.mViewModel = diagnoseViewModel;
        synchronized (this) {
            // Bit 32 is in every section mask, so all sections rerun: the new view model's
            // observables must be read and registered again.
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int actionButtonVisibility;
        int diagnoseTextTargetId;
        int serviceButtonTargetId;
        int chargesContainerVisibility;
        Drawable stepDrawable;
        long dirtyFlags;
        // Copies and clears the mask under the lock. A change that arrives during this pass sets
        // fresh bits and triggers another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DiagnoseViewModel diagnoseViewModel = this.mViewModel;
        // 125 covers every bit except 2. A change in the included binding alone needs no
        // recomputation here, only the executeBindingsOn call at the end.
        if ((125 & dirtyFlags) != 0) {
            if ((97 & dirtyFlags) != 0) {
                // With no view model each observable is null and its value reads as false.
                // updateRegistration with null drops any listener left in this slot by an earlier
                // view model.
                ObservableBoolean retry = diagnoseViewModel != null ? diagnoseViewModel.getRetryAvailable() : null;
                updateRegistration(0, retry);
                boolean retryValue = retry != null ? retry.get() : false;
                if ((97 & dirtyFlags) != 0) {
                    dirtyFlags |= retryValue ? 256 : 128;
                }
                // Example: when retry is available, go_to_service_btn becomes the margin target
                // for mChargesLayout. When it is unavailable, or there is no view model,
                // diagnose_step_1_text_3 is used.
                if (retryValue) {
                    serviceButtonTargetId = R.id.go_to_service_btn;
                } else {
                    serviceButtonTargetId = R.id.diagnose_step_1_text_3;
                }
            } else {
                serviceButtonTargetId = 0;
            }
            if ((100 & dirtyFlags) != 0) {
                ObservableBoolean enabled = diagnoseViewModel != null ? diagnoseViewModel.getContactButtonVisible() : null;
                updateRegistration(2, enabled);
                boolean enabledValue = enabled != null ? enabled.get() : false;
                if ((100 & dirtyFlags) != 0) {
                    dirtyFlags = enabledValue ? dirtyFlags | 4096 | 65536 : dirtyFlags | 2048 | 32768;
                }
                // 0 and 8 are View.VISIBLE and View.GONE. The action button shows only while the
                // contact-button flag is true, and the bill amount's margin target follows the
                // same flag.
                actionButtonVisibility = enabledValue ? 0 : 8;
                if (enabledValue) {
                    diagnoseTextTargetId = R.id.diagnose_loading_test;
                } else {
                    diagnoseTextTargetId = R.id.diagnose_step_1_text_2;
                }
            } else {
                // Defaults for a skipped section never reach a view, because each apply step below
                // tests the same mask as its compute step.
                actionButtonVisibility = 0;
                diagnoseTextTargetId = 0;
            }
            if ((104 & dirtyFlags) != 0) {
                ObservableBoolean loading = diagnoseViewModel != null ? diagnoseViewModel.getDiagnosing() : null;
                updateRegistration(3, loading);
                boolean loadingValue = loading != null ? loading.get() : false;
                if ((104 & dirtyFlags) != 0) {
                    dirtyFlags |= loadingValue ? 1024 : 512;
                }
                // The diagnosing flag picks the icon: true gives the green complete drawable, and
                // false, including the case with no view model, gives the orange one.
                if (loadingValue) {
                    stepDrawable = getDrawableFromResource(this.mChargesIcon, R.drawable.diagnose_step_complete_green);
                } else {
                    stepDrawable = getDrawableFromResource(this.mChargesIcon, R.drawable.bang_orange);
                }
            } else {
                stepDrawable = null;
            }
            if ((112 & dirtyFlags) != 0) {
                ObservableBoolean visible = diagnoseViewModel != null ? diagnoseViewModel.getMultiplePhoneVisible() : null;
                updateRegistration(4, visible);
                boolean visibleValue = visible != null ? visible.get() : false;
                if ((112 & dirtyFlags) != 0) {
                    dirtyFlags |= visibleValue ? 16384 : 8192;
                }
                // The multiple-phone flag shows or hides the included layout's root view.
                chargesContainerVisibility = visibleValue ? 0 : 8;
            } else {
                chargesContainerVisibility = 0;
            }
        } else {
            stepDrawable = null;
            chargesContainerVisibility = 0;
            actionButtonVisibility = 0;
            serviceButtonTargetId = 0;
            diagnoseTextTargetId = 0;
        }
        // Listeners are attached only on full invalidation, which the constructor performs. They
        // need no rebinding when the view model changes, because onItemClick reads mViewModel at
        // click time.
        if ((64 & dirtyFlags) != 0) {
            this.mBillIcon.setOnClickListener(this.mCallback13);
            this.mActionButton.setOnClickListener(this.mCallback12);
            this.mChargesLayout.setOnClickListener(this.mCallback14);
        }
        // Example: only the contact flag changes, so the mask is 4. 100 & 4 is nonzero, so this
        // block runs, while the 97, 104 and 112 blocks are skipped and their views keep their
        // current values.
        if ((dirtyFlags & 100) != 0) {
            this.mActionButton.setVisibility(actionButtonVisibility);
            this.mBindingComponent.getDiagnoseFragmentFactory().setBelowMargin(this.mBillAmount, diagnoseTextTargetId);
        }
        if ((112 & dirtyFlags) != 0) {
            this.diagnoseMultiplePhoneContainer.getRoot().setVisibility(chargesContainerVisibility);
        }
        // Passes the view model down only when it was replaced or on full invalidation, so the
        // included binding works from the same model as this one.
        if ((96 & dirtyFlags) != 0) {
            this.diagnoseMultiplePhoneContainer.setViewModel(diagnoseViewModel);
        }
        if ((dirtyFlags & 97) != 0) {
            this.mBindingComponent.getDiagnoseFragmentFactory().setBelowMargin(this.mChargesLayout, serviceButtonTargetId);
        }
        if ((dirtyFlags & 104) != 0) {
            this.mBindingComponent.getImageHelper().setImage(this.mChargesIcon, stepDrawable);
        }
        // Runs the included binding's pending work in this same pass, after its visibility and
        // view model have been set above.
        ViewDataBinding.executeBindingsOn(this.diagnoseMultiplePhoneContainer);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the slots passed to updateRegistration: 0 retry, 2 contact flag, 3
        // diagnosing, 4 multiple phone; slot 1 is the included phone-number binding. Any other
        // slot returns false.
        if (localFieldId == 0) {
            return onChangeViewModelRetry((ObservableBoolean) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangePhoneNumbers((PhoneNumbersBinding) object, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
        }
        if (localFieldId == 3) {
            return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
        }
        if (localFieldId != 4) {
            return false;
        }
        return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
    }

    private boolean onChangeViewModelRetry(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangePhoneNumbers(PhoneNumbersBinding phoneNumbersBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // com.jalvador.android.myvm.click.ClickListener.ItemClickCallback
    public final void onItemClick(int sourceId, View view) {
        // Source 1 is the action button, 2 the charges layout and 3 the bill icon, matching the
        // listeners built in the constructor. Each call is skipped when no view model is set, and
        // any other id does nothing.
        if (sourceId != 1) {
            boolean hasViewModel = false;
            if (sourceId == 2) {
                DiagnoseViewModel diagnoseViewModel = this.mViewModel;
                if (diagnoseViewModel != null) {
                    hasViewModel = true;
                }
                if (hasViewModel) {
                    diagnoseViewModel.onServiceButtonClick();
                }
            } else if (sourceId == 3) {
                DiagnoseViewModel diagnoseViewModel = this.mViewModel;
                if (diagnoseViewModel != null) {
                    hasViewModel = true;
                }
                if (hasViewModel) {
                    diagnoseViewModel.onBillIconClick();
                }
            }
        } else {
            DiagnoseViewModel diagnoseViewModel = this.mViewModel;
            boolean hasViewModel = diagnoseViewModel != null;
            if (hasViewModel) {
                diagnoseViewModel.onActionButtonClick();
            }
        }
    }
}
