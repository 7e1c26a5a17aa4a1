/*
 * Binds one bill history row. Each setter records its value and a dirty bit, then requests a
 * rebind; executeBindings later takes and clears the bits and updates only the views whose inputs
 * changed. Bit 0x1 is the selected flag, 0x4 the item, 0x10 the odd flag and 0x40 a full refresh,
 * so each view group checks its own bit together with 0x40. The selected flag swaps the icon for
 * the progress bar, the item fills the date, year and amount and hides header rows, and the odd
 * flag picks the row background.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.listener.MarkerListener;
import com.jalvador.android.myvm.model.billing.AmountDue;
import com.jalvador.android.myvm.model.billing.BillHistoryItem;
import com.jalvador.myvm.R;

public class BillHistoryItemBindingImpl extends BillHistoryItemBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdIndexes;

    static {
        // Only the header layout is located by id, into slot 7; mapBindings fills the other slots
        // from the bound views themselves.
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.header_layout, 7);
    }

    private final LinearLayout rootLayout;
    private final ContentLoadingProgressBar progressBar;

    public BillHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root once and returns an 8-slot array, which the private
        // constructor casts into fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdIndexes));
    }

    private BillHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must line up with the view types in the layout: for example, slot 1 is the
        // year text, slot 4 the amount text and slot 6 the icon.
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (RelativeLayout) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (RelativeLayout) bindings[2]
        );
        this.itemIcon.setTag(null);
        this.amountText.setTag(null);
        this.dateText.setTag(null);
        this.yearText.setTag(null);
        this.itemLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ContentLoadingProgressBar) bindings[5];
        this.progressBar.setTag(null);
        setRootTag(root);
        // Starts with a full refresh so that the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing replaces any pending bits with the single full-refresh
            // bit, which every view group in executeBindings also tests.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any dirty bit remains, that is, between a setter call and
            // the next executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each id matches the one the corresponding setter passes to notifyPropertyChanged; an
        // unknown id returns false, so the caller can tell the variable was not taken.
        if (64 == variableId) {
            setSelected ((boolean) variable);
        }
        else if (30 == variableId) {
            setLoading ((boolean) variable);
        }
        else if (43 == variableId) {
            setItem ((BillHistoryItem) variable);
        }
        else if (24 == variableId) {
            setPosition ((int) variable);
        }
        else if (49 == variableId) {
            setOdd ((boolean) variable);
        }
        else if (25 == variableId) {
            setPresenter ((MarkerListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(boolean selected) {
        // The field is written before the bit is set under the lock, so a rebind that sees bit 0x1
        // also sees the new value.
        this.selected = selected;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setLoading(boolean loading) {

    }
    @Override
    public void setItem(BillHistoryItem item) {
        this.billHistoryItem = item;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Override
    public void setPosition(int position) {

    }
    @Override
    public void setOdd(boolean odd) {
        this.odd = odd;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setPresenter(MarkerListener presenter) {

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a setter that runs during
            // binding sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean selected = this.selected;
        BillHistoryItem item = this.billHistoryItem;
        boolean odd = this.odd;
        int selectedViewGONESelectedViewVISIBLE = 0;
        String textViewAndroidStringUnicodePoundCharItemAmountDueAmountToString = null;
        String itemFormatedDate = null;
        String itemYear = null;
        int itemLayout2RootDrawableItemLayoutColorBillHistoryOddItemBackgroundItemLayoutColorWhite = 0;
        int selectedViewVISIBLESelectedViewGONE = 0;
        String itemAmountDueAmountToString = null;
        boolean itemHeader = false;
        int rootViewVisibilityItemHeader8RootViewVisibilityItemHeaderState = 0;
        AmountDue itemAmountDue = null;

        // Example: setSelected(true) sets 0x1, so this block runs and yields GONE for the icon and
        // VISIBLE for the progress bar; false gives the reverse.
        if ((dirtyFlags & 0x41L) != 0) {
            if((dirtyFlags & 0x41L) != 0) {
                    if(selected) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
            }

                selectedViewGONESelectedViewVISIBLE = ((selected) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                selectedViewVISIBLESelectedViewGONE = ((selected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // With a null item the text values stay null and itemHeader stays false, so the row is
            // still shown.
            if (item != null) {
                itemHeader = item.isHeader();
                itemFormatedDate = item.getFormatedDate();
                itemYear = item.getYear();
                itemAmountDue = item.getAmountDue();
            }
        if((dirtyFlags & 0x44L) != 0) {
        if(itemHeader) {
                dirtyFlags |= 0x100L;
        }
        else {
                dirtyFlags |= 0x80L;
        }
        }

                // header rows hide the whole item
                rootViewVisibilityItemHeader8RootViewVisibilityItemHeaderState = ((itemHeader) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                if (itemAmountDue != null) {
                    itemAmountDueAmountToString = itemAmountDue.amountToString();
                }

                // The amount text is the pound-sign string resource followed by the amount's own
                // formatting.
                textViewAndroidStringUnicodePoundCharItemAmountDueAmountToString = (this.amountText.getResources().getString(R.string.unicode_pound_char)) + (itemAmountDueAmountToString);
        }
        if ((dirtyFlags & 0x50L) != 0) {
        if((dirtyFlags & 0x50L) != 0) {
        if(odd) {
                dirtyFlags |= 0x1000L;
        }
        else {
                dirtyFlags |= 0x800L;
        }
        }

                // Odd rows take the odd-row colour resource and even rows take white; both are
                // read through the item layout's resources.
                itemLayout2RootDrawableItemLayoutColorBillHistoryOddItemBackgroundItemLayoutColorWhite = odd ? ViewDataBinding.getColorFromResource(itemLayout,R.color.bill_history_odd_item_background) : ViewDataBinding.getColorFromResource(itemLayout,R.color.white);
        }
        // Views are written only after all values are computed, each group under the same mask
        // that computed its value.
        if ((dirtyFlags & 0x41L) != 0) {
            this.itemIcon.setVisibility(selectedViewGONESelectedViewVISIBLE);
            this.progressBar.setVisibility(selectedViewVISIBLESelectedViewGONE);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, textViewAndroidStringUnicodePoundCharItemAmountDueAmountToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, itemFormatedDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yearText, itemYear);
            this.rootLayout.setVisibility(rootViewVisibilityItemHeader8RootViewVisibilityItemHeaderState);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // The colour is wrapped as a drawable because the background setter takes a drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.itemLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(itemLayout2RootDrawableItemLayoutColorBillHistoryOddItemBackgroundItemLayoutColorWhite));
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x40.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;
}
