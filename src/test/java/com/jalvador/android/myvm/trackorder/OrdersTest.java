package com.jalvador.android.myvm.trackorder;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.trackorder.list.TrackOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import com.jalvador.myvm.R;
import run.StartApp;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrdersTest {
    static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** ORDERS: the home link opens the stand-in's work orders, typed by their type and subtype, sorted by date; a row opens its details. */
    @Test
    public void theHomeLinkListsTheWorkOrdersByDate() throws Exception {
        MainActivity main = SignedIn.start();
        main.openTrackOrderListFromHome(main.findViewById(R.id.main_activity_container));
        SignedIn.until(() -> fragment(main, TrackOrderFragment.class) != null
                && StartApp.visibleTexts(fragment(main, TrackOrderFragment.class).getView()).contains("Engineer Installation"), 5000);
        TrackOrderFragment list = fragment(main, TrackOrderFragment.class);
        List<String> texts = StartApp.visibleTexts(list.getView());
        assertTrue(texts.toString(), texts.indexOf("Fault appointment") < texts.indexOf("QuickStart self-install"));
        assertTrue(texts.toString(), texts.indexOf("QuickStart self-install") < texts.indexOf("Engineer Installation"));
        ((android.view.ViewGroup) ((android.view.ViewGroup) list.getView()).getChildAt(5)).getChildAt(0).performClick();
        SignedIn.until(() -> false, 2000);
        com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment details =
                fragment(main, com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment.class);
        texts = StartApp.visibleTexts(details.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("WO-10003", "Fault appointment", "1pm-6pm")));
    }
}
