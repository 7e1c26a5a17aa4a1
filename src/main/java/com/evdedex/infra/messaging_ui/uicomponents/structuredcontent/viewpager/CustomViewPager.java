/*
 * A ViewPager subclass that adds only the plain and the XML-attribute constructors, so paging
 * works exactly as in ViewPager.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of a structured-content carousel. */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
