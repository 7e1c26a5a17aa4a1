/*
 * Declares the views and bindable values of an outage screen. The views are a loading layout, a
 * title, message and button layouts, a service list and four buttons. The values are an outage
 * summary, two texts, a ServiceStatusViewModel and four booleans. Each value has an abstract
 * setter, so the concrete binding decides how it marks itself dirty and updates the views, while
 * this class only keeps the view references it is given.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.service.OutageSummary;
import com.jalvador.android.myvm.servicestatus.ServiceStatusViewModel;

public abstract class OutageBaseBinding extends ViewDataBinding {

    public final LinearLayout loadingLayout;
    public final TextView titleView;
    public final LinearLayout messageLayout;
    public final LinearLayout buttonsLayout;
    public final RecyclerView servicesList;
    public final Button retryButton;
    public final Button contactButton;
    public final Button primaryButton;
    public final Button secondaryButton;
    /**
     * These protected fields hold the values passed to the setters, for a subclass to read when it
     * binds.
     */
    protected OutageSummary outage;
    protected String title;
    protected String message;
    protected boolean loading;
    protected ServiceStatusViewModel state;
    protected boolean buttonsVisible;
    protected boolean retryVisible;

    /**
     * The views arrive already located, in parameter order, and each is assigned once to its final
     * field.
     */
    protected OutageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout loadingLayout
        , TextView titleView
        , LinearLayout messageLayout
        , LinearLayout buttonsLayout
        , RecyclerView servicesList
        , Button retryButton
        , Button contactButton
        , Button primaryButton
        , Button secondaryButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
        this.titleView = titleView;
        this.messageLayout = messageLayout;
        this.buttonsLayout = buttonsLayout;
        this.servicesList = servicesList;
        this.retryButton = retryButton;
        this.contactButton = contactButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    public abstract void setOutage(OutageSummary outage);

    public abstract void setTitle(String title);

    public abstract void setMessage(String message);

    public abstract void setLoading(boolean loading);

    public abstract void setState(ServiceStatusViewModel state);

    public abstract void setButtonsVisible(boolean buttonsVisible);

    public abstract void setRetryVisible(boolean retryVisible);
}
