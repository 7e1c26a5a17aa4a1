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

/**
 * Base for the add PIN screen. Only views that code must reach are kept as fields. Labels, header
 * and toolbar pieces are accepted but dropped.
 */
public abstract class AddPinBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final Button doneButton;
    public final PinEntryEditText firstPinEdit;
    public final Button invalidButton;
    public final PinEntryEditText secondPinEdit;
    public final LinearLayout errorContainer;
    public final ImageView backButton;
    public final EditText realEditText;

    protected AddPinBinding(Object bindingComponent, View root, int localFieldCount
            , Button cancelButton
            , Button doneButton
            , FrameLayout doneButtonContainer
            , PinEntryEditText firstPinEdit
            , TextView firstOnLabel
            , TextView header
            , Button invalidButton
            , PinEntryEditText secondPinEdit
            , TextView secondOnLabel
            , RelativeLayout toolbarContainer
            , LinearLayout errorContainer
            , TextView toolbarHeader
            , TextView placeholderToolbar
            , ImageView backButton
            , ImageView placeholderToolbarCurvedShape
            , EditText realEditText
    ) {
        // localFieldCount is the number of observable fields the subclass watches.
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.doneButton = doneButton;
        this.firstPinEdit = firstPinEdit;
        this.invalidButton = invalidButton;
        this.secondPinEdit = secondPinEdit;
        this.errorContainer = errorContainer;
        this.backButton = backButton;
        this.realEditText = realEditText;
    }
}
