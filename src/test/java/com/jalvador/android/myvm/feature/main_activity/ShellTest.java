package com.jalvador.android.myvm.feature.main_activity;

import static com.jalvador.android.myvm.SignedIn.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.feature.aem.VmAemFragment;
import com.jalvador.android.myvm.feature.security.CryptoUtil;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import com.jalvador.android.myvm.util.PreferencesHelper;
import com.jalvador.myvm.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import run.AndroidKeyStoreProvider;
import run.StartApp;
import stubs.servers.account.AccountApiServer;

/** The main shell and its account screens, signed in, against the account API stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class ShellTest {
    private static AccountApiServer account;
    private Application app;

    @BeforeClass
    public static void startStandIn() throws Exception {
        account = new AccountApiServer();
        account.startRouted();
        account.installTrust();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        account.shutdown();
    }

    /** Tokens from the stand-in, stored as MainActivity's login listener stores them. */
    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        account.setDown(false);
        // One key store for the run: CryptoUtil keeps its instance (and keys) from test to test.
        if (java.security.Security.getProvider("AndroidKeyStore") == null) AndroidKeyStoreProvider.install();
        Shadows.shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        OAuthTokens tokens = com.jalvador.android.myvm.SignedIn.tokens(account);
        ((MyVmApplication) app).storeOAuthTokens(tokens);
        CryptoUtil.Companion.getInstance(app).saveTokens(tokens);
        PreferencesHelper.INSTANCE.putBoolean(app, "TKN_ENCRYPTED", true);
        PreferencesHelper.INSTANCE.putLong(app, "EXPIRED_IN", System.currentTimeMillis() + 3_600_000L);
    }

    private MainActivity start(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /** Lets the stand-in's answers and the splash's end reach the screen. */
    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static List<String> texts(View v) {
        return StartApp.visibleTexts(v);
    }

    /** The URL the first web view under v was last asked to load. */
    static String loaded(View v) {
        if (v instanceof android.webkit.WebView) return Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String url = loaded(((android.view.ViewGroup) v).getChildAt(i));
                if (url != null) return url;
            }
        }
        return null;
    }

    static <T> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** HOME and PACKAGE: the dashboard's data on the home page, then the package tab's carousel and pages. */
    @Test
    public void a_homeAndPackage() throws Exception {
        // A returning user: the home page loads the banner from the stand-in's notifications page.
        PreferencesHelper.INSTANCE.putBoolean(app, "seen_welcome_message", true);
        MainActivity main = start(new Intent(app, MainActivity.class));
        List<String> home = texts(fragment(main, com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment.class).getView());
        assertTrue(home.toString(), home.contains("Hi Alex") && home.contains("£54.20") && home.contains("Tip of the day"));
        // The stored banner shows once the lock state resets.
        main.resetLockState();
        settle();
        home = texts(fragment(main, com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment.class).getView());
        assertTrue(home.toString(), home.contains("Planned work in your area"));
        // A tap on the banner opens its stored link in the browser.
        String link = PreferencesHelper.INSTANCE.getString(app, "global_notification_url");
        UpgradeDialogTest.browserFor(link);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        com.jalvador.android.myvm.SignedIn.tap(com.jalvador.android.myvm.SignedIn.shown(main.getWindow().getDecorView(), "Planned work in your area"));
        assertEquals(link, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        // The bill tap opens the bill tab; the broadband tile the package tab at its stop.
        com.jalvador.android.myvm.databinding.DashboardHomeBinding tiles = androidx.databinding.DataBindingUtil.getBinding(
                fragment(main, com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment.class).getView());
        // The page reads top to bottom, nothing over anything else: greeting, tiles, latest bill, tip, banner, track order.
        assertBelowEachOther(tiles.timeText, tiles.listContainer, tiles.toolbarContainer, tiles.valueText, tiles.retryFrame, tiles.confirmButton);
        assertEquals(main.getString(R.string.home_dashboard_track_order_button), tiles.confirmButton.getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        tiles.toolbarContainer.performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        tiles.listContainer.performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        Fragment pkg = fragment(main, com.jalvador.android.myvm.feature.dashboard.PackageFragment.class);
        assertTrue(texts(pkg.getView()).toString(), texts(pkg.getView()).containsAll(java.util.Arrays.asList("TV", "Phone", "Broadband", "Upgrade")));
        List<String> pages = new java.util.ArrayList<>();
        webPages(pkg.getView(), pages);
        String base = main.getString(R.string.aem_package_url);
        assertEquals(java.util.Arrays.asList(base + "TV230.html", base + "BB500.html", base + "PH020.html"), pages);
        // It opens at the tapped service: broadband at the front, its page shown with a height, the upgrade row under it.
        com.jalvador.android.myvm.databinding.PackagesBinding stops = androidx.databinding.DataBindingUtil.getBinding(pkg.getView());
        assertEquals(2, stops.carousel.getSelectedItemPosition());
        assertTrue(stops.broadbandCrossSell.webView.isShown() && stops.broadbandCrossSell.webView.getMeasuredHeight() > 0);
        assertBelowEachOther(main.findViewById(R.id.more_button_layout), stops.carousel, stops.pipsGroup, stops.broadbandCrossSell.container);
        // The upgrade row opens the upgrade page in the browser's custom tab.
        SignInTest.customTabsBrowser();
        stops.broadbandCrossSell.container.performClick();
        settle();
        assertEquals(main.getString(R.string.upgrade_url), Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Each view shows, has a size, and stands below the one before it. */
    public static void assertBelowEachOther(View... views) {
        int[] at = new int[2];
        int bottom = Integer.MIN_VALUE;
        for (View v : views) {
            v.getLocationInWindow(at);
            assertTrue(v + " at " + at[1] + " above " + bottom, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] >= bottom);
            bottom = at[1] + v.getHeight();
        }
    }

    static void webPages(View v, List<String> urls) {
        if (v instanceof android.webkit.WebView) urls.add(Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) webPages(((android.view.ViewGroup) v).getChildAt(i), urls);
    }

    /** SHELL: five tabs, the more menu, its feedback item over the shell and back, a launcher shortcut. */
    @Test
    public void b_shell() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(3).select();
        settle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        main.findViewById(R.id.more_button_layout).performClick();
        settle();
        View more = main.findViewById(R.id.more_viewgroup);
        assertTrue(more.isShown());
        assertTrue(texts(more).toString(), texts(more).contains("App version:11.0034.5550 ") && texts(more).contains("Security settings"));
        assertTrue(SignInTest.click(more, main.getString(R.string.more_menu_give_us_app_feedback)));
        settle();
        Fragment feedback = main.getSupportFragmentManager().findFragmentByTag("FEEDBACK_FORM");
        assertEquals(account.baseUrl() + "/feedback/", loaded(feedback.getView()));
        main.onBackPressed();
        settle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("FEEDBACK_FORM"));
        // Back returns to the menu. Its legal row opens the terms page over it, its apps row the store.
        assertTrue(SignInTest.click(more, main.getString(R.string.more_menu_the_legal_stuff)));
        settle();
        assertEquals(main.getString(R.string.terms_url), loaded(main.getSupportFragmentManager().findFragmentByTag("THE_LEGAL_FRAGMENT").getView()));
        main.onBackPressed();
        settle();
        ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.more_menu_list)).scrollToPosition(5);
        settle();
        assertTrue(SignInTest.click(more, main.getString(R.string.more_menu_more_virgin_media_apps)));
        assertEquals(main.getString(R.string.market_virgin_media_apps_url), String.valueOf(Shadows.shadowOf(main).getNextStartedActivity().getData()));
        MainActivity viaShortcut = start(new Intent(app, MainActivity.class).putExtra("APP_SHORTCUT_ID", "bill"));
        assertEquals(1, ((ViewPager) viaShortcut.findViewById(R.id.view_pager)).getCurrentItem());
        // A chat push's tap opens the chat.
        MainActivity viaPush = start(new Intent(app, MainActivity.class).putExtra("push_notification", true));
        assertEquals(com.jalvador.android.myvm.feature.evdedex.EvdedexActivity.class.getName(),
                Shadows.shadowOf(viaPush).getNextStartedActivity().getComponent().getClassName());
    }

    /** WEB and FEEDBACK: each page type loads its page, which the stand-in serves; FeedbackActivity shows type 14. */
    @Test
    public void c_webPages() throws Exception {
        com.jalvador.android.myvm.feature.feedback.FeedbackActivity host = Robolectric.buildActivity(
                com.jalvador.android.myvm.feature.feedback.FeedbackActivity.class).setup().get();
        settle();
        assertEquals(host.getString(R.string.feedback_url), loaded(host.getWindow().getDecorView()));
        int[] types = {0, 1, 10, 14};
        int[] urls = {R.string.terms_url, R.string.understanding_your_bill_url, R.string.first_bill_url, R.string.feedback_url};
        OkHttpClient http = new OkHttpClient();
        for (int i = 0; i < types.length; i++) {
            Fragment page = VmAemFragment.Factory.newInstance(types[i]);
            host.getSupportFragmentManager().beginTransaction().replace(R.id.activity_medallia_container, page).commitNow();
            settle();
            String url = loaded(page.getView());
            assertEquals(host.getString(urls[i]), url);
            android.webkit.WebView web = first(page.getView(), android.webkit.WebView.class);
            Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url); // as the engine finishes the page
            settle();
            assertTrue(web.isShown() && web.getHeight() > 0);
            assertEquals(0xFF, ((android.graphics.drawable.ColorDrawable) page.getView().getBackground()).getAlpha());
            try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, r.code());
            }
        }
    }

    /** WEB rule: pull-to-refresh reloads the page at most three times a minute, then again after the minute. */
    @Test
    public void d_webRefreshLimit() throws Exception {
        View page = Robolectric.buildActivity(com.jalvador.android.myvm.feature.feedback.FeedbackActivity.class)
                .setup().get().getWindow().getDecorView();
        settle();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = first(page, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        int reloads = 0;
        for (int i = 0; i < 6; i++) {
            if (i == 5) ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
            // Each reload clears the error-page flag; a pull that doesn't reload leaves it set.
            PreferencesHelper.INSTANCE.putBoolean(app, "ERROR_HTML_PAGE_REACHED", true);
            pull(swipe);
            if (!PreferencesHelper.INSTANCE.getBooleanOrDefault(app, "ERROR_HTML_PAGE_REACHED", true)) reloads++;
            if (i == 4) assertEquals(3, reloads);
        }
        assertEquals(4, reloads);
    }

    /** HOME offline: with the account server down the dashboard call fails to connect and the offline screen opens. */
    @Test
    public void e_homeOfflineWhenTheServerIsDown() throws Exception {
        account.shutdown();
        try {
            MainActivity main = start(new Intent(app, MainActivity.class));
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(com.jalvador.android.myvm.activity.OfflineActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(main.isFinishing());
        } finally {
            account = new AccountApiServer();
            account.startRouted();
        }
    }

    /** HOME rule: pull-to-refresh reloads the dashboard once per ten minutes; the spinner stops after each pull. */
    @Test
    public void f_homeRefreshOncePerTenMinutes() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        View page = fragment(main, com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment.class).getView();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = first(page, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        MyVmApplication my = (MyVmApplication) app;
        com.jalvador.android.myvm.model.home.Dashboard loaded = my.getDashboard();
        StringBuilder reloads = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i == 3) ShadowLooper.idleMainLooper(601, java.util.concurrent.TimeUnit.SECONDS);
            my.setDashboard(loaded); // a reload drops the cached dashboard
            pull(swipe);
            reloads.append(my.getDashboard() == null ? 'R' : '-');
            settle();
            assertEquals("spinner after pull " + i, false, swipe.isRefreshing());
        }
        assertEquals("R--R", reloads.toString());
    }

    /** WEB: the page's JS bridge sizes the web view; tel and chat links are intercepted; a load error shows the error page. */
    @Test
    public void g_webBridgeLinksAndErrors() throws Exception {
        com.jalvador.android.myvm.feature.feedback.FeedbackActivity host = Robolectric.buildActivity(
                com.jalvador.android.myvm.feature.feedback.FeedbackActivity.class).setup().get();
        Fragment page = VmAemFragment.Factory.newInstance(2);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.activity_medallia_container, page).commitNow();
        settle();
        android.webkit.WebView web = first(page.getView(), android.webkit.WebView.class);
        android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.onPageFinished(web, web.getUrl()); // the engine finishes the page, whose script then calls the bridge
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("setPageHeight", int.class).invoke(bridge, 400);
        settle();
        assertEquals(400, web.getHeight());
        assertTrue(texts(page.getView()).contains(host.getString(R.string.still_got_phone_issues)));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:03451234567"));
        assertEquals(Intent.ACTION_DIAL, Shadows.shadowOf(host).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, host.getString(R.string.message_contact_us_url_for_webview_new)));
        assertEquals(com.jalvador.android.myvm.feature.evdedex.EvdedexActivity.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        client.onReceivedError(web, android.webkit.WebViewClient.ERROR_CONNECT, "refused", web.getUrl());
        assertTrue(Shadows.shadowOf(web).getLastLoadData().data.contains("Oops! Something went wrong"));
    }

    /** SHELL: reselecting the Help tab reloads its web page. */
    @Test
    public void h_reselectHelpReloads() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(4).select();
        settle();
        PreferencesHelper.INSTANCE.putBoolean(app, "ERROR_HTML_PAGE_REACHED", true);
        tabs.getTabAt(4).select(); // a reload clears the error-page flag
        assertEquals(false, PreferencesHelper.INSTANCE.getBooleanOrDefault(app, "ERROR_HTML_PAGE_REACHED", true));
    }

    /** The retry dialogs showing now. */
    private static List<android.app.Dialog> errorDialogs() {
        List<android.app.Dialog> showing = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.jalvador.android.myvm.views.ErrorDialog && d.isShowing()) showing.add(d);
        }
        return showing;
    }

    /** Retries from the retry dialog while one shows; how many showed. */
    private static int retries() throws Exception {
        int retries = 0;
        for (List<android.app.Dialog> shown = errorDialogs(); !shown.isEmpty() && retries < 5; shown = errorDialogs(), retries++) {
            assertEquals(1, shown.size());
            assertTrue(texts(shown.get(0).getWindow().getDecorView()).contains("Try again"));
            shown.get(0).findViewById(R.id.retry_btn).performClick();
            settle();
        }
        return retries;
    }

    /**
     * HOME: a server error shows the retry dialog, whose retry reloads; it shows three times. Once the
     * server is back, a pull that loads brings back the whole home without the error line, and its spinner stops.
     */
    @Test
    public void i_homeRetryDialog() throws Exception {
        account.setDown(true);
        MainActivity main = start(new Intent(app, MainActivity.class));
        assertEquals(3, retries());
        account.setDown(false);
        View page = fragment(main, com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment.class).getView();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = first(page, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        pull(swipe);
        settle();
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList("Hi Alex", "Latest bill", "£54.20")));
        assertTrue(!main.findViewById(R.id.data_error_container).isShown() && !swipe.isRefreshing());
    }

    /** A pull on swipe: its spinner shows and its listener runs, as a finger's pull does. */
    private static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** PACKAGE, opened from its shortcut: the first reselect scrolls, the second reloads; an error there retries three times. */
    @Test
    public void j_packageReselectAndRetryDialog() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("APP_SHORTCUT_ID", "package"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        account.setDown(true);
        com.google.android.material.tabs.TabLayout.Tab tab = ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2);
        tab.select();
        settle();
        assertEquals(0, errorDialogs().size());
        tab.select();
        settle();
        assertEquals(3, retries());
        // Offline, the package tab posts the offline message when it comes into view.
        Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        tab.select();
        settle();
        // (The banner that shows it is taken by the failed retries' message.)
        assertEquals(main.getString(R.string.offline_message), androidx.lifecycle.ViewModelProviders.of(main).get(MainViewModel.class).getSubtitle().getValue());
    }

    /**
     * Runs the main looper, its clock moving, until nothing is due within 100 ms (no animation is
     * asking for frames); false when that has not happened within ms of its clock.
     */
    private static boolean comesToRest(long ms) {
        org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + ms;
        while (android.os.SystemClock.uptimeMillis() < end) {
            java.time.Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() - android.os.SystemClock.uptimeMillis() > 100) return true;
            looper.runOneTask();
        }
        return false;
    }

    /** SHELL: the More button opens the menu, a second tap and Back close it; the looper rests after each (drawn screens use native graphics). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void l_moreMenuOpensAndCloses() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        View button = main.findViewById(R.id.more_button_layout);
        View more = main.findViewById(R.id.more_viewgroup);
        assertEquals(java.util.Collections.singletonList("More"), texts(button));
        button.performClick();
        assertTrue(comesToRest(5000));
        assertTrue(more.isShown());
        button.performClick();
        assertTrue(comesToRest(5000));
        assertTrue(!more.isShown());
        button.performClick();
        assertTrue(comesToRest(5000));
        main.onBackPressed();
        assertTrue(comesToRest(5000));
        assertTrue(!more.isShown());
    }

    /** WEB: a page not finished 30 s after it started shows the error page; a finished page's timeout does nothing. */
    @Test
    public void k_webPageTimeout() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        settle();
        android.webkit.WebView web = first(fragment(main, VmAemFragment.class).getView(), android.webkit.WebView.class);
        android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        long started = System.currentTimeMillis();
        client.onPageStarted(web, web.getUrl(), null); // as the engine starts the page
        java.lang.reflect.Field field = client.getClass().getDeclaredField("timeoutTask");
        field.setAccessible(true);
        java.util.TimerTask timeout = (java.util.TimerTask) field.get(client);
        assertEquals(30, (timeout.scheduledExecutionTime() - started + 500) / 1000);
        timeout.run(); // what the timer runs then
        settle();
        assertTrue(Shadows.shadowOf(web).getLastLoadData().data.contains("Oops! Something went wrong"));
        client.onPageFinished(web, web.getUrl());
        settle();
        assertTrue(web.isShown() && web.getHeight() > 0);
        PreferencesHelper.INSTANCE.putBoolean(app, "ERROR_HTML_PAGE_REACHED", false);
        timeout.run();
        settle();
        assertEquals(false, PreferencesHelper.INSTANCE.getBooleanOrDefault(app, "ERROR_HTML_PAGE_REACHED", true));
        // Offline, a reload opens the offline screen.
        Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment(main, VmAemFragment.class).reloadPage();
        assertEquals(com.jalvador.android.myvm.activity.OfflineActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
