package com.jalvador.android.myvm.trackorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.trackorder.list.TrackOrderFragment;
import com.jalvador.android.myvm.orders.reschedule.RescheduleFragment;
import com.jalvador.android.myvm.orders.reschedule.RescheduleViewModel2;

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

    /** RESCHEDULE: from the fault order's details the reschedule screen lists seven of the stand-in's days; a chosen day is submitted, and the list shows the moved appointment. */
    @Test
    public void aChosenSlotReschedulesTheAppointment() throws Exception {
        MainActivity main = SignedIn.start();
        main.openTrackOrderListFromHome(main.findViewById(R.id.main_activity_container));
        SignedIn.until(() -> fragment(main, TrackOrderFragment.class) != null
                && StartApp.visibleTexts(fragment(main, TrackOrderFragment.class).getView()).contains("Engineer Installation"), 5000);
        ((android.view.ViewGroup) ((android.view.ViewGroup) fragment(main, TrackOrderFragment.class).getView()).getChildAt(5)).getChildAt(0).performClick();
        SignedIn.until(() -> false, 2000);
        com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment details =
                fragment(main, com.jalvador.android.myvm.trackorder.detail.OrderDetailsFragment.class);
        java.lang.reflect.Field binding = details.getClass().getDeclaredField("binding");
        binding.setAccessible(true);
        ((com.jalvador.android.myvm.databinding.ServiceDetailsBinding2) binding.get(details)).actionButton.performClick();
        SignedIn.until(() -> false, 3000);
        RescheduleFragment reschedule = fragment(main, RescheduleFragment.class);
        androidx.recyclerview.widget.RecyclerView days = (androidx.recyclerview.widget.RecyclerView)
                reschedule.getView().findViewById(R.id.order_reschedule_check_box).getParent().getParent();
        // Tomorrow onwards, Sundays skipped, at most seven days.
        assertEquals(7, days.getAdapter().getItemCount());
        java.util.List<java.time.LocalDate> free = new java.util.ArrayList<>();
        for (java.time.LocalDate d = java.time.LocalDate.now().plusDays(1); free.size() < 3; d = d.plusDays(1)) {
            if (d.getDayOfWeek() != java.time.DayOfWeek.SUNDAY) free.add(d);
        }
        java.time.LocalDate day = free.get(2);
        days.getChildAt(2).findViewById(R.id.order_reschedule_check_box).performClick();
        androidx.lifecycle.ViewModelProviders.of(reschedule).get(RescheduleViewModel2.class).onConfirmClick();
        String moved = day.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.UK));
        assertTrue(moved, SignedIn.until(() -> StartApp.visibleTexts(fragment(main, TrackOrderFragment.class).getView()).contains(moved + " /"), 15000));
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

    /** ORDERS from the more menu: its orders item opens the list inside the open menu's view group. */
    @Test
    public void theMoreMenuOrdersItemShowsTheList() throws Exception {
        MainActivity main = SignedIn.start();
        main.findViewById(R.id.more_button_layout).performClick();
        SignedIn.until(() -> false, 1000);
        android.view.ViewGroup menu = main.findViewById(R.id.more_menu_list);
        assertEquals("Orders and appointments", StartApp.visibleTexts(menu.getChildAt(0)).get(0));
        menu.getChildAt(0).performClick();
        assertTrue(SignedIn.until(() -> fragment(main, TrackOrderFragment.class) != null
                && StartApp.visibleTexts(main.findViewById(R.id.more_viewgroup)).contains("Fault appointment"), 5000));
    }
}
