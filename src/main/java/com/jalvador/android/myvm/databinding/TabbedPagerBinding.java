/*
 * Abstract binding base for a layout with a frame, a TabLayout and a MyVMViewPager; its
 * constructor passes the binding component, root and observed-field count to ViewDataBinding.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.myvm.views.MyVMViewPager;

@SuppressWarnings("deprecation")
public abstract class TabbedPagerBinding extends ViewDataBinding {

    protected TabbedPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout containerFrame
        , TabLayout tabLayout
        , MyVMViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
