/*
 * Data-binding base for one more-menu row. It holds the row's label TextView and two bound
 * variables, the click forwarder and the menu item, which subclasses set and bind.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.menu.MyVmMoreMenuItem;
import com.jalvador.android.myvm.moremenu.MoreMenuController;

public abstract class FragmentMoreMenuitemBinding extends ViewDataBinding {

    @NonNull
    public final TextView labelText;

    protected MoreMenuController.ItemClickForwarder viewModel;

    protected MyVmMoreMenuItem menuItem;

    protected FragmentMoreMenuitemBinding(Object _bindingComponent, View _root, int _localFieldCount,
          View dividerView, TextView menuTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        // The view passed in as menuTitle is the one exposed as labelText; dividerView is not
        // stored.
        this.labelText = menuTitle;
    }

}
