package com.jalvador.android.myvm.trackorder;

import static com.jalvador.android.myvm.SignedIn.shown;
import static com.jalvador.android.myvm.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment;
import com.jalvador.android.myvm.trackorder.list.TrackOrderFragment;
import com.jalvador.android.myvm.orders.reschedule.RescheduleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import com.jalvador.myvm.R;
import run.StartApp;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp")
public class OrdersTest {
    static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Home's track-order button opens the list once the stand-in's orders show. */
    static TrackOrderFragment ordersFromHome(MainActivity main) throws Exception {
        tap(shown(main.getWindow().getDecorView(), "Track my order"));
        assertTrue(SignedIn.until(() -> fragment(main, TrackOrderFragment.class) != null
                && shown(fragment(main, TrackOrderFragment.class).getView(), "Engineer Installation") != null, 5000));
        return fragment(main, TrackOrderFragment.class);
    }

    /** Taps an order's row in the list and returns its details once shown. */
    static OrderDetailsFragment details(MainActivity main, String type) throws Exception {
        tap(shown(fragment(main, TrackOrderFragment.class).getView(), type));
        assertTrue(SignedIn.until(() -> fragment(main, OrderDetailsFragment.class) != null && fragment(main, OrderDetailsFragment.class).getView() != null
                && fragment(main, OrderDetailsFragment.class).getView().isShown(), 5000));
        SignedIn.until(() -> false, 500);
        return fragment(main, OrderDetailsFragment.class);
    }

    /** ORDERS: home's button lists the stand-in's work orders, typed by type and subtype and sorted by date, with no error line; each row opens its details with its own product label, and the delivery's tracking button opens the courier's page. */
    @Test
    public void theHomeButtonListsTheOrdersAndEachOpensItsDetails() throws Exception {
        MainActivity main = SignedIn.start();
        TrackOrderFragment list = ordersFromHome(main);
        List<String> texts = StartApp.visibleTexts(list.getView());
        assertTrue(texts.toString(), texts.indexOf("Fault appointment") < texts.indexOf("QuickStart self-install"));
        assertTrue(texts.toString(), texts.indexOf("QuickStart self-install") < texts.indexOf("Engineer Installation"));
        assertFalse(texts.toString(), texts.contains("We can't show your orders right now."));

        texts = StartApp.visibleTexts(details(main, "Fault appointment").getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("WO-10003", "Fault appointment", "1pm-6pm", "Product ordered")));
        // Its need-more-information page's Try again reloads the page (a reload clears the error-page flag).
        tap(shown(fragment(main, OrderDetailsFragment.class).getView(), "Need more information"));
        SignedIn.until(() -> false, 1000);
        View needMore = main.getSupportFragmentManager().findFragmentByTag("need_more_information_installation").getView();
        com.jalvador.android.myvm.util.PreferencesHelper.INSTANCE.putBoolean(main, "ERROR_HTML_PAGE_REACHED", true);
        tap(shown(needMore, "Try again"));
        assertFalse(com.jalvador.android.myvm.util.PreferencesHelper.INSTANCE.getBooleanOrDefault(main, "ERROR_HTML_PAGE_REACHED", true));
        main.onBackPressed();
        SignedIn.until(() -> false, 1000);
        main.onBackPressed();
        SignedIn.until(() -> fragment(main, OrderDetailsFragment.class) == null, 2000);

        String courier = "https://www.yodel.co.uk/track?parcel_id=JJD0002249999123456";
        com.jalvador.android.myvm.feature.main_activity.UpgradeDialogTest.browserFor(courier);
        OrderDetailsFragment delivery = details(main, "QuickStart self-install");
        texts = StartApp.visibleTexts(delivery.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("WO-10002", "Quick start your product", "Yodel", "Order has been dispatched")));
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        tap(shown(delivery.getView(), "Track your delivery"));
        assertEquals(Uri.parse(courier), Shadows.shadowOf(main).getNextStartedActivity().getData());
        main.onBackPressed();
        SignedIn.until(() -> fragment(main, OrderDetailsFragment.class) == null, 2000);

        texts = StartApp.visibleTexts(details(main, "Engineer Installation").getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("WO-10001", "Product ordered", "Reschedule your appointment")));
    }

    /** RESCHEDULE: from the installation's details the reschedule screen shows over them with seven of the stand-in's days; a chosen day's time shows under the order's title, the day and its month, and is confirmed, and the list shows the moved appointment. */
    @Test
    public void aChosenDayReschedulesTheAppointment() throws Exception {
        MainActivity main = SignedIn.start();
        ordersFromHome(main);
        OrderDetailsFragment details = details(main, "Engineer Installation");
        tap(shown(details.getView(), "Reschedule your appointment"));
        assertTrue(SignedIn.until(() -> fragment(main, RescheduleFragment.class) != null
                && shown(fragment(main, RescheduleFragment.class).getView(), "Confirm new time") != null, 5000));
        RescheduleFragment reschedule = fragment(main, RescheduleFragment.class);
        SignedIn.until(() -> reschedule.getView().findViewById(R.id.order_reschedule_check_box) != null, 3000);
        androidx.recyclerview.widget.RecyclerView days = (androidx.recyclerview.widget.RecyclerView)
                reschedule.getView().findViewById(R.id.order_reschedule_check_box).getParent().getParent();
        SignedIn.until(() -> days.getAdapter().getItemCount() > 0, 3000);
        // Tomorrow onwards, Sundays skipped, at most seven days.
        assertEquals(7, days.getAdapter().getItemCount());
        java.util.List<java.time.LocalDate> free = new java.util.ArrayList<>();
        for (java.time.LocalDate d = java.time.LocalDate.now().plusDays(1); free.size() < 3; d = d.plusDays(1)) {
            if (d.getDayOfWeek() != java.time.DayOfWeek.SUNDAY) free.add(d);
        }
        tap(days.getChildAt(2).findViewById(R.id.order_reschedule_check_box));
        assertTrue(StartApp.visibleTexts(reschedule.getView()).toString(), shown(reschedule.getView(), "8am-1pm") != null);
        // The header reads the appointment being moved, the chosen day and its month.
        java.util.function.Function<String, String> chosen = p -> free.get(2).format(java.time.format.DateTimeFormatter.ofPattern(p, java.util.Locale.UK));
        for (String text : new String[] {"Engineer Installation", chosen.apply("EEE d MMM yyyy"), chosen.apply("MMM yyyy")}) {
            assertTrue(text + ": " + StartApp.visibleTexts(reschedule.getView()), shown(reschedule.getView(), text) != null);
        }
        tap(shown(reschedule.getView(), "Confirm new time"));
        String moved = free.get(2).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.UK));
        // The list scrolled to its last row, the installation, as a person scrolls down to it.
        assertTrue(moved, SignedIn.until(() -> {
            View list = fragment(main, TrackOrderFragment.class).getView();
            androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView)
                    ((android.view.ViewGroup) list.findViewById(R.id.swiperefresh_track_order)).getChildAt(1);
            if (rows.getAdapter() != null) rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return list.isShown() && StartApp.visibleTexts(list).contains(moved + " /");
        }, 15000));
    }

    static com.jalvador.android.myvm.trackorder.list.TrackOrderItem typed(String type, String subType) {
        return new com.jalvador.android.myvm.trackorder.list.TrackOrderItem(new com.google.gson.Gson().fromJson(
                "{details: {workOrderHeader: {orderTypeCode: '" + type + "'" + (subType == null ? "" : ", orderSubType: ['" + subType + "']")
                        + "}, workOrderDetail: {}}}", com.jalvador.android.myvm.model.work_orders.WorkOrder.class));
    }

    /** Status mapping: the type and its first subtype give status and title; an unknown type gets status 3, which the list drops. */
    @Test
    public void typeAndSubtypeMapToStatus() {
        String[][] cases = {{"IN", null, "2", "Engineer Installation"}, {"IN", "HomeMove", "5", "Home move - Reconnect"},
                {"UP", "quickstart", "1", "QuickStart self-install"}, {"DI", "homemove", "5", "Home move - Disconnect"},
                {"SR", "faceplate", "6", "Face plate Installation"}, {"TC", null, "4", "Fault appointment"}, {"ZZ", null, "3", null}};
        for (String[] c : cases) {
            com.jalvador.android.myvm.trackorder.list.TrackOrderItem item = typed(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], Integer.parseInt(c[2]), item.getStatusCode());
            if (c[3] != null) assertEquals(c[3], item.getTimeSlot());
        }
        assertTrue(typed("SR", "faceplate").getCancellable());
    }

    /** An installation sent without a schedule date opens its details, as more than a day away. */
    @Test
    public void anOrderWithoutAScheduleDateOpensItsDetails() {
        com.jalvador.android.myvm.trackorder.detail.RescheduleViewModel details = new com.jalvador.android.myvm.trackorder.detail.RescheduleViewModel();
        details.populate(typed("IN", null));
        assertFalse(details.getIsWithin24Hours().get());
    }

    /** ORDERS from the more menu: its orders item opens the list inside the open menu's view group. */
    @Test
    public void theMoreMenuOrdersItemShowsTheList() throws Exception {
        MainActivity main = SignedIn.start();
        tap(main.findViewById(R.id.more_button_layout));
        SignedIn.until(() -> false, 1000);
        android.view.ViewGroup menu = main.findViewById(R.id.more_menu_list);
        assertEquals("Orders and appointments", StartApp.visibleTexts(menu.getChildAt(0)).get(0));
        tap(shown(menu, "Orders and appointments"));
        assertTrue(SignedIn.until(() -> fragment(main, TrackOrderFragment.class) != null
                && StartApp.visibleTexts(main.findViewById(R.id.more_viewgroup)).contains("Fault appointment"), 5000));
    }
}
