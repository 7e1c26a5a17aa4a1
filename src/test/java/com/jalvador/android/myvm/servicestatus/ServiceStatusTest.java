package com.jalvador.android.myvm.servicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.util.SessionStore;
import com.jalvador.myvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import run.StartApp;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServiceStatusTest {
    static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** SERVICE: the Service tab shows the stand-in's broadband outage in its stop and in the broadband list. */
    @Test
    public void theServiceTabShowsTheOutagePerService() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        SignedIn.until(() -> StartApp.visibleTexts(status.getView()).contains("1 known issue"), 5000);
        List<String> texts = StartApp.visibleTexts(status.getView());
        // Carousel stops TV, phone, broadband: only broadband has an issue.
        assertTrue(texts.toString(), texts.containsAll(List.of("Good service", "1 known issue")));
        assertTrue(texts.toString(), texts.contains("Engineers are repairing a broadband fault in your area."));
        // A service's help page; reselecting the tab goes back from it.
        androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel2.class).onServiceTypeSelected("Broadband");
        assertTrue(SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("service_webview") != null, 3000));
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        assertTrue(SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("service_webview") == null, 3000));
    }

    /** Outage-to-stop mapping and the retry budget: three failed loads retry, the fourth shows default stops. */
    @Test
    public void failedLoadsRetryThreeTimesThenShowTheDefaultStops() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        SignedIn.until(() -> StartApp.visibleTexts(status.getView()).contains("1 known issue"), 5000);
        // Stops TV, phone, broadband: the broadband outage maps to the third stop.
        assertEquals(List.of("Good service", "Good service", "1 known issue"),
                StartApp.visibleTexts(status.getView().findViewById(R.id.service_carousel)));
        ServiceStatusViewModel2 model = androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel2.class);
        for (int i = 1; i <= 4; i++) {
            model.setStatusCode(0);
            SignedIn.until(() -> false, 300);
            assertEquals(Math.min(i, 3), SessionStore.INSTANCE.getErrorRetries(5));
        }
        SignedIn.until(() -> false, 500);
        List<String> texts = StartApp.visibleTexts(status.getView());
        assertTrue(texts.toString(), !texts.contains("1 known issue"));
    }

    /** Opens the service's help page, then its run-your-test item, as the help page's users do. */
    static DiagnoseFragment diagnose(MainActivity main, ServiceStatusFragment status, String service) throws Exception {
        androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel2.class).onServiceTypeSelected(service);
        SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("service_webview") != null, 3000);
        com.jalvador.android.myvm.feature.aem.VmAemFragment web = (com.jalvador.android.myvm.feature.aem.VmAemFragment)
                status.getChildFragmentManager().findFragmentByTag("service_webview");
        java.lang.reflect.Field binding = web.getClass().getDeclaredField("binding");
        binding.setAccessible(true);
        ((com.jalvador.android.myvm.databinding.AemContentBinding) binding.get(web)).headerContainer.performClick();
        SignedIn.until(() -> fragment(main, DiagnoseFragment.class) != null, 3000);
        return fragment(main, DiagnoseFragment.class);
    }

    /** DIAGNOSE: broadband runs after the confirm dialog and shows the stand-in's outage result; the phone picker lists both lines and diagnoses the chosen one. */
    @Test
    public void diagnoseShowsTheResultForBroadbandAndTheChosenPhoneLine() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        SignedIn.until(() -> StartApp.visibleTexts(status.getView()).contains("1 known issue"), 5000);
        DiagnoseFragment broadband = diagnose(main, status, "Broadband");
        broadband.getView().findViewById(R.id.start_test_btn).performClick();
        SignedIn.until(() -> false, 300);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // D3A (an outage on broadband) is in the fourth result group.
        assertTrue(SignedIn.until(() -> StartApp.visibleTexts(broadband.getView()).contains("P4 title"), 5000));

        main.getSupportFragmentManager().popBackStackImmediate();
        DiagnoseFragment phone = diagnose(main, status, "Phone");
        com.jalvador.android.myvm.databinding.PhoneNumbersBinding picker = phone.getBinding().diagnoseMultiplePhoneContainer;
        assertEquals(List.of("0161 000 0001", "0161 000 0002"), StartApp.visibleTexts(picker.getRoot()).subList(0, 2));
        picker.callButtonTwo.performClick();
        // No outage on the phone line: P0A, the first group.
        assertTrue(SignedIn.until(() -> StartApp.visibleTexts(phone.getView()).contains("P0 title"), 5000));
    }

    static androidx.appcompat.widget.SwitchCompat smsSwitch(View v) {
        if (v instanceof androidx.appcompat.widget.SwitchCompat && v.isShown()) return (androidx.appcompat.widget.SwitchCompat) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            androidx.appcompat.widget.SwitchCompat s = smsSwitch(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** SMS: switching an outage's alert on asks for a number (a wrong one is refused), subscribes and keeps the number; off confirms and unsubscribes; a reload shows the stand-in's state each time. */
    @Test
    public void outageSmsAlertsSubscribeAndUnsubscribeAtTheStandIn() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        SignedIn.until(() -> StartApp.visibleTexts(status.getView()).contains("1 known issue"), 5000);
        ServiceStatusViewModel2 model = androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel2.class);
        smsSwitch(status.getView()).performClick();
        SignedIn.until(() -> false, 500);
        OutageSmsDialog dialog = (OutageSmsDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.lang.reflect.Field b = OutageSmsDialog.class.getDeclaredField("binding");
        b.setAccessible(true);
        com.jalvador.android.myvm.databinding.InputDialogBinding input = (com.jalvador.android.myvm.databinding.InputDialogBinding) b.get(dialog);
        input.phoneInput.setText("0770090");
        input.confirmButton.performClick();
        assertTrue(androidx.lifecycle.ViewModelProviders.of(main).get(OutageSmsViewModel.class).getShowError().get());
        input.phoneInput.setText("07700900123");
        input.confirmButton.performClick();
        SignedIn.until(() -> !dialog.isShowing(), 5000);
        assertEquals("07700900123", com.jalvador.android.myvm.util.PreferencesHelper.INSTANCE.getString(main, "subscription_number"));
        model.unsubscribeStatus();
        SignedIn.until(() -> false, 2000);
        assertTrue(smsSwitch(status.getView()).isChecked());

        smsSwitch(status.getView()).performClick();
        SignedIn.until(() -> false, 500);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(() -> false, 2000);
        model.unsubscribeStatus();
        SignedIn.until(() -> false, 2000);
        assertTrue(!smsSwitch(status.getView()).isChecked());
    }
}
