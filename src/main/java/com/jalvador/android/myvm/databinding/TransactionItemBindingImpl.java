/*
 * Shows one order-tracking row from a TrackOrderItem held in the offer field. setItem sets bit 0x1
 * and invalidateAll sets bit 0x2; either one makes executeBindings read every getter once, then
 * set three texts and six visibilities. During a pass, extra bits record which way each boolean
 * went. This lets the compound condition for priceLabel be built step by step, negating disabled
 * and selected only when the earlier parts hold. All reads and writes of the dirty bits happen
 * under the binding's lock, and a pass works on a snapshot of them.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvador.android.myvm.trackorder.list.TrackOrderItem;
import com.jalvador.myvm.R;

/**
 * Binds a TrackOrderItem to the TrackOrderListItemBinding views. Appointment goes to descriptionView,
 * description to nameView and time slot to priceView; the item's flags drive icon
 * visibility.
 */
public class TransactionItemBindingImpl extends TrackOrderListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 9 to 13 are found by id; slots 0 to 8 come from binding tags, which the
        // constructor clears.
        sViewsWithIds.put(R.id.grey_separator, 9);
        sViewsWithIds.put(R.id.icon_calendar, 10);
        sViewsWithIds.put(R.id.type_textview, 11);
        sViewsWithIds.put(R.id.product_textview, 12);
        sViewsWithIds.put(R.id.last_item_grey_separator, 13);
    }
    // views
    private final ConstraintLayout rootLayout;

    public TransactionItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private TransactionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass parameters arrive in its own order, not slot order; only the casts tie
        // each slot to a field.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (View) bindings[9]
            , (ImageView) bindings[8]
            , (ImageView) bindings[5]
            , (ImageView) bindings[10]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (View) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[2]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            );
        this.descriptionView.setTag(null);
        this.priceLabel.setTag(null);
        this.iconView.setTag(null);
        this.logoView.setTag(null);
        this.arrowView.setTag(null);
        this.badgeView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView.setTag(null);
        this.priceView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Id 12 is the only accepted variable; any other id returns false and changes nothing.
        if (12 == variableId) {
            setItem((TrackOrderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(TrackOrderItem Item) {
        // The item is stored in the field named offer, which executeBindings reads. It is written
        // before the dirty bit, so the scheduled pass sees it.
        this.offer = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is copied once, so every getter below reads the same item even if setItem runs
        // during the pass.
        TrackOrderItem offer = this.offer;
        String offerTimeSlot = null;
        String offerDescription = null;
        String offerAppointment = null;
        boolean offerChecked = false;
        boolean offerDisabled = false;
        boolean offerVisible = false;
        boolean offerSelected = false;
        boolean offerPlaceholder = false;
        boolean offerNotVisible = false;
        boolean offerNotVisibleNotDisabled = false;
        boolean offerNotVisibleNotDisabledNotSelected = false;
        int offerCheckedVisibility = 0;
        int offerDisabledVisibility = 0;
        int offerVisibleVisibility = 0;
        int offerSelectedVisibility = 0;
        int offerPlaceholderVisibility = 0;
        int offerDefaultVisibility = 0;

        // A null item leaves every flag false and every text null. That shows iconView and
        // priceLabel, and hides the title and all three icons.
        if((dirtyFlags & 0x3L) != 0) {
            if(offer != null) {
                    // read offer.isChecked()
                    offerChecked = offer.isChecked();
                    // read offer.getDescription()
                    offerDescription = offer.getDescription();
                    // read offer.isDisabled()
                    offerDisabled = offer.isDisabled();
                    // read offer.getAppointment()
                    offerAppointment = offer.getAppointment();
                    // read offer.isVisible()
                    offerVisible = offer.isVisible();
                    // read offer.isSelected()
                    offerSelected = offer.isSelected();
                    // read offer.getTimeSlot()
                    offerTimeSlot = offer.getTimeSlot();
                    // read offer.isPlaceholder()
                    offerPlaceholder = offer.isPlaceholder();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerChecked) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerDisabled) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerVisible) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerSelected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerPlaceholder) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                // read offerChecked ? View.VISIBLE : View.GONE
                offerCheckedVisibility = (offerChecked) ? (View.VISIBLE) : (View.GONE);
                // read offerDisabled ? View.VISIBLE : View.GONE
                offerDisabledVisibility = (offerDisabled) ? (View.VISIBLE) : (View.GONE);
                // read offerVisible ? View.VISIBLE : View.GONE
                offerVisibleVisibility = (offerVisible) ? (View.VISIBLE) : (View.GONE);
                // read !offerVisible
                offerNotVisible = !offerVisible;
                // read offerSelected ? View.VISIBLE : View.GONE
                offerSelectedVisibility = (offerSelected) ? (View.VISIBLE) : (View.GONE);
                // read offerPlaceholder ? View.GONE : View.VISIBLE
                offerPlaceholderVisibility = (offerPlaceholder) ? (View.GONE) : (View.VISIBLE);
            // Choosing 0x8000 here is the first step of the chain !visible && !disabled &&
            // !selected.
            if((dirtyFlags & 0x3L) != 0) {
                if(offerNotVisible) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        // !disabled is evaluated only when the item is not visible; otherwise the value keeps its
        // false default.
        if ((dirtyFlags & 0x8000L) != 0) {
                // read !offerDisabled
                offerNotVisibleNotDisabled = !offerDisabled;
        }
        // This repeats the short-circuit: if the item is visible the partial result is forced
        // false, then bit 0x8 or 0x4 records the outcome for the next step.
        if((dirtyFlags & 0x3L) != 0) {
            // read !offerVisible && !offerDisabled
            if(!offerNotVisible) {
                    offerNotVisibleNotDisabled = false;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerNotVisibleNotDisabled) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // Example: with visible, disabled and selected all false, 0x8000 and then 0x8 are set, so
        // this yields true and priceLabel becomes VISIBLE.
        if ((dirtyFlags & 0x8L) != 0) {
                // read !offerSelected
                offerNotVisibleNotDisabledNotSelected = !offerSelected;
        }
        if((dirtyFlags & 0x3L) != 0) {
            // read !offerVisible && !offerDisabled && !offerSelected
            if(!offerNotVisibleNotDisabled) {
                    offerNotVisibleNotDisabledNotSelected = false;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerNotVisibleNotDisabledNotSelected) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // priceLabel shows only when the item is neither visible, disabled nor
                // selected. With visible false, disabled false and selected true, it is GONE and
                // logoView shows instead.
                offerDefaultVisibility = (offerNotVisibleNotDisabledNotSelected) ? (View.VISIBLE) : (View.GONE);
        }
        // Every view is written on either dirty bit, so setting the same item again still
        // reapplies all texts and visibilities.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, offerAppointment);
            this.priceLabel.setVisibility((offerDefaultVisibility));
            // iconView is the one view hidden by a true flag: a placeholder item hides it, and any
            // other item shows it.
            this.iconView.setVisibility((offerPlaceholderVisibility));
            this.logoView.setVisibility((offerSelectedVisibility));
            this.arrowView.setVisibility((offerDisabledVisibility));
            this.badgeView.setVisibility((offerVisibleVisibility));
            TextViewBindingAdapter.setText(this.nameView, offerDescription);
            // nameView still receives its text when isChecked is false and the view is GONE.
            this.nameView.setVisibility((offerCheckedVisibility));
            TextViewBindingAdapter.setText(this.priceView, offerTimeSlot);
        }
    }
}
