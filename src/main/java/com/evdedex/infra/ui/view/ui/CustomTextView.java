/*
 * An AppCompatTextView subclass with only the plain and XML-attribute constructors, so it behaves
 * as the AppCompat text view.
 */
package com.evdedex.infra.ui.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view of the chat bubbles. */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
