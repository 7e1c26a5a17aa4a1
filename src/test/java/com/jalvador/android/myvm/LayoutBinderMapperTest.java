/*
 * Checks that the generated data binding inflates the more-menu row and shows the title of the
 * entry it is given. It also checks that LayoutBinderMapper refuses to bind a view whose layout
 * tag names a different layout from the id asked for. The first test depends on
 * executePendingBindings to apply the new state before the text is read.
 */
package com.jalvador.android.myvm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.jalvador.android.myvm.databinding.MoreMenuItemBinding;
import com.jalvador.android.myvm.moremenu.MoreMenuBuilder;
import com.jalvador.myvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBinderMapperTest {

    @Test
    public void inflatesTheMoreMenuRowAndShowsItsEntry() {
        Context context = RuntimeEnvironment.getApplication();
        MoreMenuItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.more_menu_item, null, false);
        // The entry has a title, an icon drawable and a click action that does nothing.
        binding.setState(new MoreMenuBuilder.MoreMenuEntry("Security", R.drawable.white_oval, () -> { }));
        // Data binding applies changes on a later frame, so this forces them in now, before the
        // title is read.
        binding.executePendingBindings();
        assertEquals("Security", binding.itemTitleView.getText().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAViewTaggedForAnotherLayout() {
        View view = new FrameLayout(RuntimeEnvironment.getApplication());
        // The tag names another layout, while the id asked for below is the more-menu row.
        view.setTag("layout/latest_bill_0");
        // A null component is passed; the tag mismatch alone must raise the
        // IllegalArgumentException.
        new LayoutBinderMapper().getDataBinder(null, view, R.layout.more_menu_item);
    }
}
