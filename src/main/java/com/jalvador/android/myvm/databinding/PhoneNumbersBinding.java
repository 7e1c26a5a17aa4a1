/*
 * Abstract binding base for a list of up to four phone numbers, each row pairing a number text
 * view with a call button; rows two to four also expose their container layouts, and three
 * separators sit between rows. It keeps a DiagnoseViewModel and a phoneCount that subclasses set
 * through the abstract setters and then use to show rows and route call clicks.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.servicestatus.DiagnoseViewModel;

public abstract class PhoneNumbersBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout multiplePhoneContainer;

    @NonNull
    public final View separatorOne;

    @NonNull
    public final View separatorTwo;

    @NonNull
    public final View separatorThree;

    @NonNull
    public final Button callButtonOne;

    @NonNull
    public final TextView phoneNo1Tv;

    @NonNull
    public final Button callButtonTwo;

    @NonNull
    public final LinearLayout phoneContainerTwo;

    @NonNull
    public final TextView phoneNo2Tv;

    @NonNull
    public final Button callButtonThree;

    @NonNull
    public final LinearLayout phoneContainerThree;

    @NonNull
    public final TextView phoneNo3Tv;

    @NonNull
    public final Button callButtonFour;

    @NonNull
    public final LinearLayout phoneContainerFour;

    @NonNull
    public final TextView phoneNo4Tv;

    protected DiagnoseViewModel viewModel;

    /**
     * A plain int, so it reads 0 until setPhoneCount is first called.
     */
    protected int phoneCount;

    /**
     * Parameters are positional and must match the order of the cast views the subclass passes.
     * Field names can differ from parameter names; for example, phoneNo1Tv holds
     * phoneNo_1_tv.
     */
    protected PhoneNumbersBinding(Object _bindingComponent, View _root, int _localFieldCount,
          RelativeLayout multiplePhoneContainer, TextView multiplePhoneDescriptionTv, View separatorOne,
          View phoneNoContainer, View separatorTwo, View separatorThree, TextView multiplePhoneTitleTv,
          Button callButtonOne, LinearLayout phoneNo_1_container, TextView phoneNo_1_tv, Button callButtonTwo,
          LinearLayout phoneContainerTwo, TextView phoneNo_2_tv, Button callButtonThree,
          LinearLayout phoneContainerThree, TextView phoneNo_3_tv, Button callButtonFour,
          LinearLayout phoneContainerFour, TextView phoneNo_4_tv) {
        // Fields are filled from the matching arguments; the subclass's casts decide which mapped
        // view lands in each one.
        super(_bindingComponent, _root, _localFieldCount);
        this.multiplePhoneContainer = multiplePhoneContainer;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.separatorThree = separatorThree;
        this.callButtonOne = callButtonOne;
        // Row one exposes only its number and call button; rows two to four below also expose a
        // container layout.
        this.phoneNo1Tv = phoneNo_1_tv;
        this.callButtonTwo = callButtonTwo;
        this.phoneContainerTwo = phoneContainerTwo;
        this.phoneNo2Tv = phoneNo_2_tv;
        this.callButtonThree = callButtonThree;
        this.phoneContainerThree = phoneContainerThree;
        this.phoneNo3Tv = phoneNo_3_tv;
        this.callButtonFour = callButtonFour;
        this.phoneContainerFour = phoneContainerFour;
        this.phoneNo4Tv = phoneNo_4_tv;
    }

    /**
     * The implementation below stores the model in viewModel, which its click handler reads at
     * click time.
     */
    public abstract void setViewModel(@Nullable DiagnoseViewModel viewModel);


    /**
     * Takes a primitive int; the implementation uses it to decide which of rows two to four are
     * shown.
     */
    public abstract void setPhoneCount(int phoneCount);

}
