/*
 * Base binding for the bill history screen. It exposes the content, placeholder, footer and
 * loading views plus the list. It keeps six bound values in protected fields: listState,
 * presenter, itemFilter, billHistory, showEmpty and loading. Each value has an abstract setter,
 * and the getters here read the fields directly, so they return only what a setter stored.
 * setErrorMessageListener and setBackNavigationHandler are alternate names that forward to
 * setPresenter and setItemFilter.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment.BackNavigationHandler;
import com.jalvador.android.myvm.billhistory.ui.ErrorMessageListener;
import com.jalvador.android.myvm.listener.MarkerListener;
import com.jalvador.android.myvm.model.billing.BillHistory;

public abstract class BillHistoryBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    /**
     * Holds the same RecyclerView as billHistoryList.
     */
    public final RecyclerView listView;
    // The name the bill history screen reads the list by.
    public final RecyclerView billHistoryList;
    public final LoadingAnimationView loadingView;
    public final RelativeLayout placeholderLayout;
    protected MarkerListener listState;
    protected ErrorMessageListener presenter;
    public final LinearLayout footerLayout;
    protected BackNavigationHandler itemFilter;
    protected BillHistory billHistory;
    /**
     * Both booleans default to false.
     */
    protected boolean showEmpty;
    protected boolean loading;

    protected BillHistoryBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout contentLayout
            , RecyclerView listView
            , LoadingAnimationView loadingView
            , RelativeLayout placeholderLayout
            , TextView placeholderText
            , ImageView placeholderIcon
            , ImageView placeholderIconBg
            , LinearLayout footerLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.listView = listView;
        this.billHistoryList = listView;
        this.loadingView = loadingView;
        this.placeholderLayout = placeholderLayout;
        this.footerLayout = footerLayout;
    }

    public abstract void setListState(MarkerListener listState);

    public abstract void setPresenter(ErrorMessageListener Presenter);

    public abstract void setItemFilter(BackNavigationHandler itemFilter);

    public abstract void setBillHistory(BillHistory BillHistory);

    public abstract void setShowEmpty(boolean showEmpty);

    public abstract void setLoading(boolean loading);

    /**
     * Returns the same value as getLoading.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Routes through the abstract setPresenter, so whatever that implementation does on set also
     * happens here. getErrorMessageListener reads the presenter field back.
     */
    public void setErrorMessageListener(ErrorMessageListener errorMessageListener) {
        setPresenter(errorMessageListener);
    }

    public ErrorMessageListener getErrorMessageListener() {
        return presenter;
    }

    /**
     * Forwards the same way to the itemFilter field through setItemFilter.
     */
    public void setBackNavigationHandler(BackNavigationHandler backNavigationHandler) {
        setItemFilter(backNavigationHandler);
    }

    public BackNavigationHandler getBackNavigationHandler() {
        return itemFilter;
    }

    public BillHistory getBillHistory() {
        return billHistory;
    }

    public MarkerListener getListState() {
        return listState;
    }

    public boolean getShowEmpty() {
        return showEmpty;
    }

    public boolean getLoading() {
        return loading;
    }
}
