/*
 * Base binding for the add-PIN screen. A subclass constructor hands it the screen's views, and it
 * exposes eight of them as public final fields: the two PIN entry fields, the done, invalid and
 * cancel buttons, the back arrow, the error container and theRealEditText. Callers reach these
 * views through the fields instead of finding them by id. The class declares no bound variables,
 * so nothing needs to be set after construction.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.views.PinEntryEditText;

public abstract class AddPinBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final Button addPinDoneBtn;
    public final PinEntryEditText addPinFirstEdt;
    public final Button addPinInvalidBtn;
    public final PinEntryEditText addPinSecondEdt;
    public final LinearLayout errorContainer;
    public final ImageView backButton;
    public final EditText theRealEditText;

    /**
     * The view arguments arrive in the order the subclass reads them from its mapped array.
     * localFieldCount goes to the superclass unchanged.
     */
    protected AddPinBinding(Object bindingComponent, View root, int localFieldCount
            , Button cancelButton
            , Button addPinDoneBtn
            , FrameLayout doneButtonContainer
            , PinEntryEditText addPinFirstEdt
            , TextView firstOnLabel
            , TextView header
            , Button addPinInvalidBtn
            , PinEntryEditText addPinSecondEdt
            , TextView secondOnLabel
            , RelativeLayout toolbarContainer
            , LinearLayout errorContainer
            , TextView toolbarHeader
            , TextView placeholderToolbar
            , ImageView backButton
            , ImageView placeholderToolbarCurvedShape
            , EditText theRealEditText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.addPinDoneBtn = addPinDoneBtn;
        this.addPinFirstEdt = addPinFirstEdt;
        this.addPinInvalidBtn = addPinInvalidBtn;
        this.addPinSecondEdt = addPinSecondEdt;
        this.errorContainer = errorContainer;
        this.backButton = backButton;
        this.theRealEditText = theRealEditText;
    }
}
