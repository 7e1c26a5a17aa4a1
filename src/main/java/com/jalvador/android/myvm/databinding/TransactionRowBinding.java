/*
 * Binds a ChargeRow to a row of three text views showing its date, description and amount, with
 * the amount prefixed by the unicode_pound_char string resource. setViewModel, also reached
 * through setVariable, ORs bit 0x1 into dirtyFlags, and invalidateAll sets 0x2. executeBindings
 * snapshots and clears the bits, reads the three getters once and writes all three views through
 * TextViewBindingAdapter. No observables are registered, so the row refreshes only when a model is
 * set or the binding is invalidated.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.charges.ChargeRow;
import com.jalvador.myvm.R;

public class TransactionRowBinding extends TextTripleBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    @NonNull
    private final RelativeLayout rowLayout;
    private long dirtyFlags = -1;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public TransactionRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the row layout at 0 and three text views at 1 to 3; there are no id-only
        // views, since sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TransactionRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, and the three text views go to the base constructor; they are
        // reached afterwards as dateView, titleView and amountView.
        super(bindingComponent, root, 0, (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.rowLayout = (RelativeLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.dateView.setTag(null);
        this.titleView.setTag(null);
        this.amountView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is this binding's id for the row model. A value that is not a ChargeRow fails the
        // cast, and any other id returns false.
        if (16 == variableId) {
            setViewModel((ChargeRow) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ChargeRow viewModel) {
        // The model is written before the flag so the scheduled pass reads the new row, and null
        // is accepted.
        this.textViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered (field count 0), so there is never an observable change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so a model set during this pass schedules
            // another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelRowDate = null;
        java.lang.String viewModelRowDescription = null;
        java.lang.String viewModelRowAmount = null;
        // Holds the pound resource plus rowAmount. Java concatenation turns a null amount into the
        // text null, so with no model the amount view shows the resource followed by null.
        // Example: a rowAmount of "12.50" yields the resource followed by 12.50.
        java.lang.String viewModelRowAmountPoundCharJavaLangStringViewModelAmt = null;
        ChargeRow viewModel = this.textViewModel;

        // The mask 0x3 covers both inputs, and either one refreshes all three views together.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the date and description stay null, and their views get null
                // text.
                if (viewModel != null) {
                    // read viewModel.rowDate
                    viewModelRowDate = viewModel.getRowDate();
                    // read viewModel.rowDescription
                    viewModelRowDescription = viewModel.getRowDescription();
                    // read viewModel.rowAmount
                    viewModelRowAmount = viewModel.getRowAmount();
                }


                    // read @string/unicode_pound_char + viewModel.rowAmount
                    viewModelRowAmountPoundCharJavaLangStringViewModelAmt = amountView.getResources().getString(R.string.unicode_pound_char) + viewModelRowAmount;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, viewModelRowDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelRowDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountView, viewModelRowAmountPoundCharJavaLangStringViewModelAmt);
        }
    }
}
