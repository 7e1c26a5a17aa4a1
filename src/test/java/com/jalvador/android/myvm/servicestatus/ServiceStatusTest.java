package com.jalvador.android.myvm.servicestatus;

import static com.jalvador.android.myvm.SignedIn.first;
import static com.jalvador.android.myvm.SignedIn.shown;
import static com.jalvador.android.myvm.SignedIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.carouselview.CarouselView;
import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.util.SessionStore;
import com.jalvador.myvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import run.StartApp;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp")
public class ServiceStatusTest {
    static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static MainActivity serviceTab() throws Exception {
        MainActivity main = SignedIn.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        SignedIn.until(() -> shown(fragment(main, ServiceStatusFragment.class).getView(), "1 known issue") != null, 5000);
        return main;
    }

    /** Taps the carousel stop of a service (0 TV, 1 phone, 2 broadband) where the screen draws it. */
    static void tapStop(ServiceStatusFragment status, int stop) throws InterruptedException {
        CarouselView carousel = status.getView().findViewById(R.id.service_carousel);
        SignedIn.tapStop(carousel, stop, carousel.getHeight() / 3);
        SignedIn.until(() -> false, 1500);
    }

    /** SERVICE: the Service tab opens on the broadband outage, in its stop and its section; a section's FAQ link opens its help page, and reselecting the tab goes back; a status with the outage on TV opens on TV. */
    @Test
    public void theServiceTabShowsTheOutagePerService() throws Exception {
        MainActivity main = serviceTab();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        List<String> texts = StartApp.visibleTexts(status.getView());
        // The carousel opens on the stop with the outage, and the section below follows it.
        assertTrue(texts.toString(), texts.containsAll(List.of("Good service", "1 known issue", "Engineers are repairing a broadband fault in your area.")));
        assertTrue(((android.widget.RadioButton) shown(status.getView(), "Broadband")).isChecked());
        tap(shown(status.getView(), "Service FAQs"));
        assertTrue(SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("service_webview") != null, 3000));
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        assertTrue(SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("service_webview") == null, 3000));
        // A status that reports the outage on TV instead opens on the TV stop.
        ServiceStatusViewModel model = androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel.class);
        model.getServiceStatus().set(new com.jalvador.android.myvm.model.service.ServiceStatusResponseAdapter().fromJson("{\"outages\": [{\"outageIdentifier\": \"OUT-1\", "
                + "\"servicesAffected\": [{\"serviceType\": \"BB\", \"status\": \"GOOD_SERVICE\"}, {\"serviceType\": \"TV\", \"status\": \"SERVICE_AFFECTED\", \"technologyType\": \"All\"}]}]}"));
        model.getServiceStatusLoaded().setValue(true);
        SignedIn.until(() -> false, 1500);
        assertTrue(((android.widget.RadioButton) shown(status.getView(), "TV")).isChecked());
    }

    /** Outage-to-stop mapping and the retry budget: three failed loads retry, the fourth shows default stops. */
    @Test
    public void failedLoadsRetryThreeTimesThenShowTheDefaultStops() throws Exception {
        MainActivity main = serviceTab();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        // Stops TV, phone, broadband: the broadband outage maps to the third stop.
        assertEquals(List.of("Good service", "Good service", "1 known issue"),
                StartApp.visibleTexts(status.getView().findViewById(R.id.service_carousel)));
        ServiceStatusViewModel model = androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel.class);
        for (int i = 1; i <= 4; i++) {
            model.setStatusCode(0);
            SignedIn.until(() -> false, 300);
            assertEquals(Math.min(i, 3), SessionStore.INSTANCE.getErrorRetries(5));
        }
        SignedIn.until(() -> false, 500);
        List<String> texts = StartApp.visibleTexts(status.getView());
        assertTrue(texts.toString(), !texts.contains("1 known issue"));
    }

    /** Opens the shown section's help page from its FAQ link, then its run-your-test header. */
    static DiagnoseFragment diagnose(ServiceStatusFragment status) throws Exception {
        tap(shown(status.getView(), "Service FAQs"));
        SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("service_webview") != null, 3000);
        return runYourTest(status);
    }

    /** The help page, once its page has loaded, shows its run-your-test row; a tap on it opens the diagnose screen. */
    static DiagnoseFragment runYourTest(ServiceStatusFragment status) throws Exception {
        View page = status.getChildFragmentManager().findFragmentByTag("service_webview").getView();
        android.webkit.WebView web = first(page, android.webkit.WebView.class);
        // Robolectric's web view runs no engine: it finishes the page, whose script then reports its height to the bridge.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("setPageHeight", int.class).invoke(bridge, 400);
        SignedIn.until(() -> shown(page, "Run a test on your service") != null, 2000);
        tap(shown(page, "Run a test on your service"));
        SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("diagnose_tag") != null, 3000);
        DiagnoseFragment diagnose = (DiagnoseFragment) status.getChildFragmentManager().findFragmentByTag("diagnose_tag");
        SignedIn.until(() -> diagnose.getView() != null && diagnose.getView().isShown(), 2000);
        return diagnose;
    }

    /** Starts the test and confirms the dialog; the result's title when it shows. */
    static String runTest(DiagnoseFragment diagnose) throws Exception {
        tap(shown(diagnose.getView(), "Start test"));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        SignedIn.until(() -> shown(diagnose.getView(), "Test complete") != null, 5000);
        return ((TextView) diagnose.getView().findViewById(R.id.diagnose_step_1_text_1)).getText().toString();
    }

    /** DIAGNOSE: broadband, TV and a chosen phone line, each from its section's help page: broadband finds the stand-in's outage, TV and the line find none; the screen's Back and Back leave the result. */
    @Test
    public void diagnoseBroadbandTvAndAChosenPhoneLine() throws Exception {
        MainActivity main = serviceTab();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        DiagnoseFragment broadband = diagnose(status);
        assertEquals("There's an outage in your area", runTest(broadband));
        // The screen's Back returns to the help page; the test opens again from there and stays.
        tap(shown(broadband.getView(), "Back"));
        assertTrue(SignedIn.until(() -> status.getChildFragmentManager().findFragmentByTag("diagnose_tag") == null, 2000));
        DiagnoseFragment again = runYourTest(status);
        SignedIn.until(() -> false, 1000);
        assertTrue(again.isResumed() && again.getView().isShown());
        // Back twice: the help page, then the Service tab with its sections.
        main.onBackPressed();
        SignedIn.until(() -> false, 1000);
        assertTrue(status.getChildFragmentManager().findFragmentByTag("service_webview").getView().isShown());
        main.onBackPressed();
        assertTrue(SignedIn.until(() -> status.getChildFragmentManager().getBackStackEntryCount() == 0, 2000));
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        tapStop(status, 0);
        assertTrue(((android.widget.RadioButton) shown(status.getView(), "TV")).isChecked());
        assertEquals("No problems found", runTest(diagnose(status)));
        main.onBackPressed();
        main.onBackPressed();
        SignedIn.until(() -> status.getChildFragmentManager().getBackStackEntryCount() == 0, 2000);

        tapStop(status, 1);
        DiagnoseFragment phone = diagnose(status);
        View picker = phone.getBinding().diagnoseMultiplePhoneContainer.getRoot();
        assertTrue(StartApp.visibleTexts(picker).toString(), StartApp.visibleTexts(picker).containsAll(List.of("0161 000 0001", "0161 000 0002")));
        tap(phone.getBinding().diagnoseMultiplePhoneContainer.callButtonTwo);
        assertTrue(SignedIn.until(() -> shown(phone.getView(), "No problems found") != null, 5000));
    }

    static androidx.appcompat.widget.SwitchCompat smsSwitch(View v) {
        if (v instanceof androidx.appcompat.widget.SwitchCompat && v.isShown()) return (androidx.appcompat.widget.SwitchCompat) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            androidx.appcompat.widget.SwitchCompat s = smsSwitch(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** SMS: switching an outage's alert on asks for a number (a wrong one can't be sent), subscribes and shows it masked; off confirms and unsubscribes; a reload shows the stand-in's state each time. */
    @Test
    public void outageSmsAlertsSubscribeAndUnsubscribeAtTheStandIn() throws Exception {
        MainActivity main = serviceTab();
        ServiceStatusFragment status = fragment(main, ServiceStatusFragment.class);
        ServiceStatusViewModel model = androidx.lifecycle.ViewModelProviders.of(main).get(ServiceStatusViewModel.class);
        tap(smsSwitch(status.getView()));
        OutageSmsDialog dialog = (OutageSmsDialog) ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertTrue(StartApp.visibleTexts(window).toString(), StartApp.visibleTexts(window).containsAll(List.of("Text alerts", "Submit")));
        com.google.android.material.textfield.TextInputEditText phone = first(window, com.google.android.material.textfield.TextInputEditText.class);
        assertTrue(phone.isShown() && phone.getWidth() > 0);
        phone.setText("0770090");
        assertFalse(shown(window, "Submit").isEnabled());
        phone.setText("07700900123");
        tap(shown(window, "Submit"));
        assertTrue(SignedIn.until(() -> !dialog.isShowing(), 5000));
        assertTrue(SignedIn.until(() -> shown(status.getView(), "*******0123") != null, 2000));
        model.unsubscribeStatus();
        SignedIn.until(() -> false, 2000);
        assertTrue(smsSwitch(status.getView()).isChecked());

        tap(smsSwitch(status.getView()));
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        SignedIn.until(() -> false, 2000);
        model.unsubscribeStatus();
        SignedIn.until(() -> false, 2000);
        assertFalse(smsSwitch(status.getView()).isChecked());
    }
}
