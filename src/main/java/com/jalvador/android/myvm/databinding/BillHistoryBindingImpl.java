/*
 * Binds the bill history layout. Each of six variables is set through a typed setter or
 * setVariable, raises one bit in mDirtyFlags and requests a rebind; executeBindings later reads
 * and clears those bits and updates only the views that depend on them. The loading flag switches
 * the list and title against the footer, and showEmpty switches loadingView and placeholderLayout
 * together. The statement list nested inside billHistory is passed, with listState and presenter,
 * to a factory from the binding component to attach an adapter. That list is observed, so its own
 * changes set bit 0x1 and cause another pass, and a click on iconView calls navigateBack on
 * whichever itemFilter is current.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment;
import com.jalvador.android.myvm.billhistory.ui.ErrorMessageListener;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.listener.MarkerListener;
import com.jalvador.android.myvm.model.billing.BillHistory;
import com.jalvador.android.myvm.model.billing.BillHistoryItem;
import com.jalvador.android.myvm.model.billing.GetAccountBillSummaryResponse;
import com.jalvador.android.myvm.model.billing.GetAccountBillSummarySuccess;
import com.jalvador.myvm.R;

public class BillHistoryBindingImpl extends BillHistoryBinding implements ClickListener.ItemClickCallback {

    /**
     * Starts with every bit set, so any pending-binding check sees work to do. invalidateAll then
     * narrows it to 0x80, which every group in executeBindings tests.
     */
    private long mDirtyFlags = -1;

    public BillHistoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 10 views into an array by slot: the tagged views from the layout,
        // plus the three untagged ones that sViewsWithIds places at slots 7, 8 and 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private BillHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single registration slot 0
        // used for the statement list.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[0]
                , (RecyclerView) bindings[6]
                , (LoadingAnimationView) bindings[4]
                , (RelativeLayout) bindings[3]
                , (TextView) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (LinearLayout) bindings[5]

        );

    // executeBindings calls mBindingComponent.getBillHistoryFragmentFactory(), so a missing
    // component fails here rather than at first bind.
    ensureBindingComponentIsNotNull(BillHistoryFragment.Factory.class);
        // Clears the binding tags the layout left on each mapped view; setRootTag then marks the
        // root as belonging to this binding.
        contentLayout.setTag(null);
    listView.setTag(null);
    loadingView.setTag(null);
    placeholderLayout.setTag(null);
    footerLayout.setTag(null);
    // Slots 1 and 2 are held only by this class and are not passed to the superclass.
    iconView = (android.widget.ImageView) bindings[1];
    iconView.setTag(null);
    titleView = (android.widget.TextView) bindings[2];
    titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, discarding any single bits, because 0x80 alone selects
                // every view group in executeBindings.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts. Once executeBindings zeroes the field, this returns false until
            // a setter or a list change sets a bit again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids map to the typed setters; an unknown id changes nothing and returns false. Values
        // are cast unchecked: a wrong type throws ClassCastException, and null for ids 71 or 27
        // throws NullPointerException when it is unboxed.
        if (19 == variableId) {
            setItemFilter((BillHistoryFragment.BackNavigationHandler) variable);
        }
        else if (71 == variableId) {
            setLoading((Boolean) variable);
        }
        else if (27 == variableId) {
            setShowEmpty((Boolean) variable);
        }
        else if (25 == variableId) {
            setListState((MarkerListener) variable);
        }
        else if (4 == variableId) {
            setPresenter((ErrorMessageListener) variable);
        }
        else if (52 == variableId) {
            setBillHistory((BillHistory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

        @Override
        public void setItemFilter(@Nullable BillHistoryFragment.BackNavigationHandler ItemFilter) {
            // Each setter writes its field, sets its own bit, announces the change under the same
            // id setVariable uses, then requests a rebind. No group in executeBindings tests bit
            // 0x2, so a new filter changes no view; it takes effect at the next click, because
            // onItemClick reads the field then.
            super.itemFilter = ItemFilter;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(19);
            super.requestRebind();
        }
        @Override
        public void setLoading(boolean Loading) {
            super.loading = Loading;
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(71);
            super.requestRebind();
        }
        @Override
        public void setShowEmpty(boolean ShowEmpty) {
            super.showEmpty = ShowEmpty;
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(27);
            super.requestRebind();
        }
        @Override
        public void setListState(@Nullable MarkerListener ListState) {
            super.listState = ListState;
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(25);
            super.requestRebind();
        }
        @Override
        public void setPresenter(@Nullable ErrorMessageListener Presenter) {
            super.presenter = Presenter;
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
        }
        @Override
        public void setBillHistory(@Nullable BillHistory BillHistory) {
            super.billHistory = BillHistory;
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(52);
            super.requestRebind();
        }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing under the lock means a setter that runs during this pass sets a
        // fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loading = this.loading;
        boolean showEmpty = this.showEmpty;
        com.jalvador.android.myvm.listener.MarkerListener listState = this.listState;
        com.jalvador.android.myvm.billhistory.ui.ErrorMessageListener presenter = this.presenter;
        int loadingVisibleInvisibleGone = 0;
        int loadingVisibleInvisibleGone1 = 0;
        int showEmptyVisibleGone = 0;
        com.jalvador.android.myvm.model.billing.BillHistory billHistory = this.billHistory;
        java.lang.Boolean loadingBoolean = false;
        java.lang.Boolean showEmptyBoolean = null;
        GetAccountBillSummaryResponse getAccountBillSummaryResponse = null;
        GetAccountBillSummarySuccess success = null;
        ObservableList<BillHistoryItem> statement = null;
        loadingBoolean = (loading);
        showEmptyBoolean = (showEmpty);

        // Loading shows footerLayout and hides listView and titleView; otherwise the reverse. Bits
        // 0x100 to 0x800 record only which branch ran.
        if ((dirtyFlags & 0x84L) != 0) {
        // Example: setLoading(true) sets 0x4, so this group runs and makes listView and titleView
        // GONE while footerLayout becomes VISIBLE; setLoading(false) gives the opposite.
        if(loadingBoolean) {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
        }
        else {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
        }
        if(loadingBoolean) {
                    loadingVisibleInvisibleGone1 = android.view.View.VISIBLE;
        }
        else {
                    loadingVisibleInvisibleGone1 = android.view.View.GONE;
        }
            if (loadingBoolean) {
                loadingVisibleInvisibleGone = android.view.View.GONE;
            } else {
                loadingVisibleInvisibleGone = android.view.View.VISIBLE;
              }
        }
        // loadingView and placeholderLayout always share the same visibility.
        if ((dirtyFlags & 0x88L) != 0) {
        // showEmpty true makes both views VISIBLE, and false makes both GONE.
        if(showEmptyBoolean) {
                    dirtyFlags |= 0x2000L;
        }
        else {
                    dirtyFlags |= 0x1000L;
        }
        if(showEmptyBoolean) {
                    showEmptyVisibleGone = android.view.View.VISIBLE;
        }
        else {
                    showEmptyVisibleGone = android.view.View.GONE;
        }
        }

        // 0xf1 covers the list itself, listState, presenter, billHistory and a full invalidation,
        // each of which is an input to attachAdapter.
        if ((dirtyFlags & 0xf1L) != 0) {

                    // Each step of the chain from billHistory through the response and success to
                    // the statement is guarded, so a null anywhere leaves statement null and the
                    // adapter call receives null.
                    if (billHistory != null) {
                        // read billHistory.getGetAccountBillSummaryResponse()
                        getAccountBillSummaryResponse = billHistory.getGetAccountBillSummaryResponse();
                    }
                    if (getAccountBillSummaryResponse != null) {
                        // read billHistory.getGetAccountBillSummaryResponse().getSuccess()
                        success = getAccountBillSummaryResponse.getSuccess();
                    }
                    if (success != null) {
                        // read billHistory.getGetAccountBillSummaryResponse().getSuccess().getStatement()
                        statement = success.getStatement();
                    }
                    // Moves the list observer from the previous statement list to this one, or to
                    // none when statement is null, so edits to the list reach onFieldChange with
                    // local id 0.
                    updateRegistration(0, statement);
        }
        if ((dirtyFlags & 0x84L) != 0) {
        this.listView.setVisibility(loadingVisibleInvisibleGone);
        this.footerLayout.setVisibility(loadingVisibleInvisibleGone1);
        this.titleView.setVisibility(loadingVisibleInvisibleGone);
        }

        if ((dirtyFlags & 0xf1L) != 0) {
            // Depends on the component checked in the constructor. It runs on every change to any
            // of its four inputs, so the factory may be called again with the same list.
            this.mBindingComponent.getBillHistoryFragmentFactory().attachAdapter(this.listView, statement, listState, presenter);
        }
        if ((dirtyFlags & 0x88L) != 0) {
        this.loadingView.setVisibility(showEmptyVisibleGone);
        this.placeholderLayout.setVisibility(showEmptyVisibleGone);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Only a full invalidation attaches the listener; it never changes, so later passes
            // skip this step.
            this.iconView.setOnClickListener(clickCallback);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the statement list, is registered; any other id is ignored and returns
        // false.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeStatement((ObservableList) object, fieldId);
    }
    private boolean onChangeStatement(ObservableList<BillHistoryItem> Statement, int fieldId) {
        // Only fieldId 0 marks the list dirty; returning true lets the base class schedule the
        // rebind that refreshes the adapter.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    @Override
    public final void onItemClick(int arg1, android.view.View arg2) {
        {
            // localize variables for thread safety
            boolean filterJavaLangObjectNull = false;
            // Both arguments are ignored, and if itemFilter is null the click does nothing.
            com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment.BackNavigationHandler filter = itemFilter;


            filterJavaLangObjectNull = (filter) != (null);
            if (filterJavaLangObjectNull) {


                filter.navigateBack();
            }
        }
    }
    // callback impls
    private final android.view.View.OnClickListener clickCallback;
    private  final static ViewDataBinding.IncludedLayouts sIncludes;
    private  final static SparseIntArray sViewsWithIds;
    static {
        // A null value means the layout has no included sub-layouts to map.
        sIncludes = null;
        // These three views have no binding tag, so mapBindings finds them by id and stores them
        // at the given slots. The slot numbers must stay in step with the casts in the private
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bill_title, 7);
        sViewsWithIds.put(R.id.bill_title_curve, 8);
        sViewsWithIds.put(R.id.empty_bill_history_icon, 9);
    }
    // views
    private final android.widget.ImageView iconView;
    private final android.widget.TextView titleView;
}
