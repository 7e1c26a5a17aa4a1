/*
 * Fills an outage status panel from three variables: an OutageSummary, an icon Drawable and a
 * visibility flag. Each setter stores its value, sets one bit in mDirtyFlags, notifies its
 * property id and requests a rebind. While bound, the summary's observable outage list is watched
 * through local field slot 0, so changes to the list also set a dirty bit. executeBindings takes
 * the accumulated bits, clears them, and rewrites only the views whose inputs changed. The outage
 * count picks the badge drawable and either a plural "known issues" text or the good-service
 * string.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.model.service.OutageDetails;
import com.jalvador.android.myvm.model.service.OutageSummary;
import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

public class OutageSummaryBindingImpl extends OutageSummaryBinding  {

    /**
     * No included layouts and no id-only views, so mapBindings finds every bound view by its
     * binding tag alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final FrameLayout mRoot;

    /**
     * Bit layout: 0x1 outage list changed, 0x2 summary set, 0x4 icon set, 0x8 visibility set, 0x10
     * full invalidation; higher bits are only set on the local copy inside executeBindings.
     * Starting at -1 keeps hasPendingBindings true until the constructor's invalidateAll replaces
     * it.
     */
    private long mDirtyFlags = -1L;


    public OutageSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots are mapped: index 0 is the root FrameLayout and indices 1 to 3 are the three
        // child views passed to the superclass.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private OutageSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding can register, matching the single
        // updateRegistration(0, ...) for the outage list.
        super(bindingComponent, root, 1,
                (ImageView) bindings[2]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
        );
        // executeBindings calls mBindingComponent.getImageHelper(), so construction stops here if
        // no component supplying an ImageHelper was given.
        this.ensureBindingComponentIsNotNull(ImageHelper.class);
        this.mRoot = (FrameLayout) bindings[0];
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views.
        this.mRoot.setTag(null);
        this.statusIconView.setTag(null);
        this.statusBadgeView.setTag(null);
        this.statusText.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        this. setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings (0x13, 0x14, 0x18), so the
                // next pass writes all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including one set by an observed list change, means the views are
            // stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids are the same values each setter passes to notifyPropertyChanged; an unknown id
        // returns false so the caller knows this layout has no such variable. A null passed for id
        // 51 fails when the Boolean is unboxed for setOutageVisible.
        if (23 == variableId) {
            setOutageSummary((OutageSummary) variable);
        }
        else if (37 == variableId) {
            setIcon((Drawable) variable);
        }
        else if (51 == variableId) {
            setOutageVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOutageSummary(OutageSummary OutageSummary) {
        // The field is written before the dirty bit so the next executeBindings, which reads the
        // field after clearing the bits, sees the new summary.
        this.outageSummary = OutageSummary;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setIcon(Drawable Icon) {
        this.outageIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setOutageVisible(boolean OutageVisible) {
        this.outageVisible = OutageVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only slot in use and always holds the outage list registered in
                // executeBindings.
                return onOutagesChanged((ObservableList<OutageDetails>) object, fieldId);
        }
        return false;
    }
    private boolean onOutagesChanged(ObservableList<OutageDetails> Outages, int fieldId) {
        // List changes arrive with fieldId 0; returning true asks the base class to schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setter that runs during this
            // pass sets fresh bits and causes another pass, so no update is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // outageSummary
        OutageSummary outageSummary = this.outageSummary;
        // icon
        Drawable icon = this.outageIcon;
        // outageVisible
        boolean outageVisible = this.outageVisible;
        // outageSummary.outages
        ObservableList<OutageDetails> outageSummaryOutages = null;
        // outageSummary.outages.size()
        int outageSummaryOutagesSize = 0;
        // outageSummary.outages.size() > 0
        boolean outageSummaryOutagesSizeGt0 = false;
        // outageVisible ? VISIBLE : GONE
        int VISIBLEViewGONE = 0;
        // outageSummary.outages.size() > 0 ? ic_service_issue : ic_service_good
        Drawable outageSummaryOutagesSizeGt0ViewIc_serviceIssueViewIc_serviceGood = null;
        // known issues count or good service text
        java.lang.String statusTextValue = null;

        // Runs when the list changed (0x1), the summary was replaced (0x2) or everything was
        // invalidated (0x10).
        if ((dirtyFlags & 0x13L) != 0) {


                if(outageSummary != null) {
                    // read outageSummary.outages
                    outageSummaryOutages = outageSummary.getOutages();
                }


                    // Moves the slot-0 listener to the current list, dropping any previous one; a
                    // null summary or list leaves nothing registered.
                    updateRegistration(0, outageSummaryOutages);


                if(outageSummaryOutages != null) {
                    // read outageSummary.outages.size()
                    outageSummaryOutagesSize = outageSummaryOutages.size();
                }

                // read outageSummary.outages.size() > 0
                outageSummaryOutagesSizeGt0 = (outageSummaryOutagesSize) > (0);
                // Bits 0x100/0x400 mark the non-empty branch and 0x80/0x200 the empty one; only
                // 0x100 is tested later, to choose the plural text.
                if((dirtyFlags & 0x13L) != 0) {
                    if(outageSummaryOutagesSizeGt0) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }


                // read outageSummary.outages.size() > 0 ? ic_service_issue : ic_service_good
                outageSummaryOutagesSizeGt0ViewIc_serviceIssueViewIc_serviceGood = ((outageSummaryOutagesSizeGt0) ? (getDrawableFromResource(this.statusBadgeView, R.drawable.ic_service_issue)) : (getDrawableFromResource(this.statusBadgeView, R.drawable.ic_service_good)));
        }

        // Runs when the visibility flag was set (0x8) or on full invalidation (0x10); the
        // 0x20/0x40 branch bits are not read again.
        if ((dirtyFlags & 0x18L) != 0) {
                if((dirtyFlags & 0x18L) != 0) {
                    if(outageVisible) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read outageVisible ? VISIBLE : GONE
                VISIBLEViewGONE = ((outageVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

            // Example: 3 outages give quantity 3 and format argument 3 for the known_issues
            // plural. Bit 0x100 is only set when the 0x13 block found a size above 0.
            statusTextValue = this.statusText.getResources().getQuantityString(R.plurals.known_issues, outageSummaryOutagesSize, outageSummaryOutagesSize);
        }

        if ((dirtyFlags & 0x13L) != 0) {
            // A null summary, a null list or an empty list all leave the size at 0, so the text
            // becomes good_service; this step sits inside the 0x13 guard, like the write below.
            if (!outageSummaryOutagesSizeGt0) {
                statusTextValue = this.statusText.getResources().getString(R.string.good_service);
            }
        }
        else {
            statusTextValue = null;
        }

        if ((dirtyFlags & 0x14L) != 0) {

            // Only the icon setter (0x4) or a full invalidation touches statusIconView; list and
            // summary changes leave it alone.
            this.mBindingComponent.getImageHelper().setImage(this.statusIconView, icon);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            this.mBindingComponent.getImageHelper().setImage(this.statusBadgeView, outageSummaryOutagesSizeGt0ViewIc_serviceIssueViewIc_serviceGood);
            // The badge and the text are written together because both depend only on the outage
            // count.
            TextViewBindingAdapter.setText(this.statusText, statusTextValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The flag hides or shows the badge and the text together; statusIconView stays
            // visible either way.
            this.statusBadgeView.setVisibility(VISIBLEViewGONE);
            this.statusText.setVisibility(VISIBLEViewGONE);
        }
    }
}
