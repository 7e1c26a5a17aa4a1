package com.jalvador.android.myvm.feature.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.activity.ErrorActivity;
import com.jalvador.android.myvm.activity.OfflineActivity;
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel;
import com.jalvador.android.myvm.feature.security.SecurityActivityTest;
import com.jalvador.android.myvm.feature.splash_benefits_whats_new.BenefitsActivity;
import com.jalvador.android.myvm.util.PreferencesHelper;
import com.jalvador.android.myvm.util.SessionStore;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import androidx.lifecycle.ViewModelProviders;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import run.AndroidKeyStoreProvider;
import run.StartApp;
import stubs.servers.account.AccountApiServer;

/** Sign in, return visit, token refresh, sign out, error and offline screens, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Shared by all tests and created before any of them, so state set on it, such as expired
     * tokens, carries over into later tests.
     */
    private static AccountApiServer account;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Creation, startRouted and installTrust run in this order before the first test; shutdown
        // runs after the last.
        account = new AccountApiServer();
        account.startRouted();
        account.installTrust();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        account.shutdown();
    }

    @Before
    public void setUp() {
        // Runs before every test, together with the Custom Tabs browser setup below.
        AndroidKeyStoreProvider.install();
        // Without a browser that resolves, the Sign in tap in signIn would not produce the tab
        // intent that signIn reads.
        customTabsBrowser();
    }

    /** A browser that offers Custom Tabs, whose service this host cannot bind. */
    static void customTabsBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // A fake Chrome service entry, so a query for the Custom Tabs service finds a provider.
        ResolveInfo chrome = new ResolveInfo();
        chrome.serviceInfo = new ServiceInfo();
        chrome.serviceInfo.packageName = "com.android.chrome";
        chrome.serviceInfo.name = "CustomTabsService";
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService");
        // The resolve info is registered only for the intent restricted to the Chrome package.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(service.setPackage("com.android.chrome"), chrome);
        // The service resolves but any attempt to bind it fails, so the app sees a browser that
        // offers Custom Tabs and never gets a connection.
        Shadows.shadowOf(app).declareActionUnbindable(service.getAction());
    }

    @Test
    public void signInTradesTheCodeForEncryptedTokensAndLoadsTheDashboard() throws Exception {
        signIn();
        String stored = PreferencesHelper.INSTANCE.getString(app, "OAUTH_TOKEN");
        // The stored preference must not contain the live access token in plain text, which shows
        // that tokens are encrypted before they are saved.
        assertFalse(stored.contains(((MyVmApplication) app).getOAuthTokens().getAccess_token()));
        // 3000_000 ms is 50 minutes, so the stored expiry must lie at least that far ahead.
        assertTrue(PreferencesHelper.INSTANCE.getLong(app, "EXPIRED_IN") > System.currentTimeMillis() + 3000_000);
    }

    @Test
    public void aLoginErrorOpensTheErrorScreenWhoseRetryGoesBackAndFlagsTheThirdError() {
        // The third-error text must show only on the third failed attempt, so the count has to
        // survive across three separate MainActivity and ErrorActivity instances.
        for (int attempt = 1; attempt <= 3; attempt++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, link("exampleapp://signin?error=access_denied")).setup().get();
            Intent error = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
            ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
            String third = screen.getString(R.string.sign_in_third_error);
            assertEquals(attempt == 3, StartApp.visibleTexts(screen.getWindow().getDecorView()).contains(third));
            assertTrue(click(screen.getWindow().getDecorView(), screen.getString(R.string.try_again)));
            // Try again on the error screen starts BenefitsActivity again.
            assertEquals(BenefitsActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSecondStartRestoresTheStoredTokens() throws Exception {
        // After the full pause, stop and destroy, the application holds no tokens, so the greeting
        // on the second start can only come from the stored copies.
        signIn().pause().stop().destroy();
        assertNull(((MyVmApplication) app).getOAuthTokens());
        BenefitsActivity benefits = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        // MainActivity is built from whatever intent BenefitsActivity starts, which is the path a
        // returning user takes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(benefits).getNextStartedActivity()).setup().get();
        waitFor(() -> greeting(main));
    }

    @Test
    public void anExpiredTokenOrA401IsRefreshedAndTheCallRetried() throws Exception {
        MainActivity main = signIn().get();
        MyVmApplication application = (MyVmApplication) app;
        for (int way = 0; way < 2; way++) {
            String before = application.getOAuthTokens().getAccess_token();
            if (way == 0) PreferencesHelper.INSTANCE.putLong(app, "EXPIRED_IN", System.currentTimeMillis() - 1);
            else account.expireAccessTokens();
            // Clearing the dashboard lets the wait below detect a fresh load. The wait passes only
            // when both the access token has changed and a dashboard has loaded again.
            application.setDashboard(null);
            ViewModelProviders.of(main).get(HomeViewModel.class).loadDashboard(SessionStore.INSTANCE.getGuid());
            waitFor(() -> !before.equals(application.getOAuthTokens().getAccess_token()) && application.getDashboard() != null);
        }
        // A refresh the stand-in refuses signs out and opens the login page.
        application.getOAuthTokens().setRefresh_token("revoked");
        // Combined with the unknown refresh token, the refresh request fails, and the expected
        // result is that the app signs out.
        account.expireAccessTokens();
        ViewModelProviders.of(main).get(HomeViewModel.class).loadDashboard(SessionStore.INSTANCE.getGuid());
        waitFor(main::isFinishing);
        assertLoginPageOpened(main);
    }

    /** The More menu's last row, Sign out, and Yes in its dialog. */
    public static void signOutFromTheMoreMenu(Activity main) {
        main.findViewById(R.id.more_button_layout).performClick();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView menu = main.findViewById(R.id.more_menu_list);
        // The list only lays out rows near the visible area, and click only matches shown views,
        // so the sign-out row is scrolled into view first.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(click(main.getWindow().getDecorView(), main.getString(R.string.more_menu_sign_out)));
        // The Yes button is looked up in the most recently shown dialog, which is the sign-out
        // confirmation.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.signout_yes)));
    }

    @Test
    public void signOutClearsTheTokensAndOpensTheLoginPage() throws Exception {
        MainActivity main = signIn().get();
        // Setting this value before sign-out lets the test check that sign-out clears it along
        // with the tokens.
        PreferencesHelper.INSTANCE.putString(app, "last_track_order_number", "1");
        signOutFromTheMoreMenu(main);
        waitFor(main::isFinishing);
        assertNull(PreferencesHelper.INSTANCE.getString(app, "OAUTH_TOKEN"));
        assertNull(PreferencesHelper.INSTANCE.getString(app, "last_track_order_number"));
        assertLoginPageOpened(main);
    }

    @Test
    public void offlineScreenRetriesWhenTheNetworkIsBackAndTheDataErrorBannerShowsAndHides() throws Exception {
        MainActivity main = signIn().get();
        View banner = main.findViewById(R.id.data_error_container);
        // The broadcast with the data_error extra set to true shows the banner; the same action
        // without the extra hides it.
        app.sendBroadcast(new Intent("data.error.broadcast").putExtra(main.getString(R.string.data_error), true));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(StartApp.visibleTexts(banner).contains(main.getString(R.string.oops_data_error_message)));
        app.sendBroadcast(new Intent("data.error.broadcast"));
        waitFor(() -> banner.getVisibility() != View.VISIBLE);
        // Shown again, the banner closes from its Close control.
        app.sendBroadcast(new Intent("data.error.broadcast").putExtra(main.getString(R.string.data_error), true));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(StartApp.visibleTexts(banner).contains(main.getString(R.string.close)));
        SecurityActivityTest.tap(main.findViewById(R.id.close_data_error_iv));
        waitFor(() -> banner.getVisibility() != View.VISIBLE);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later, before the second retry.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null); // the network goes down
        // Leaving Home and coming back with no network is what makes the Home tab open the offline
        // screen.
        main.selectTab(3);
        ShadowLooper.idleMainLooper();
        main.selectTab(0); // back on Home
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), next.getComponent().getClassName());
        OfflineActivity screen = Robolectric.buildActivity(OfflineActivity.class, next).setup().get();
        // While the network is still down, Try again starts nothing; once the saved network is
        // restored, it starts MainActivity.
        click(screen.getWindow().getDecorView(), screen.getString(R.string.try_again));
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        click(screen.getWindow().getDecorView(), screen.getString(R.string.try_again));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the benefit pages: Sign in, the login page at the stand-in, its redirect back to MainActivity, the greeting. */
    private ActivityController<MainActivity> signIn() throws Exception {
        BenefitsActivity benefits = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        assertTrue(click(benefits.getWindow().getDecorView(), benefits.getString(R.string.sign_in)));
        Intent tab = Shadows.shadowOf(benefits).getNextStartedActivity();
        assertEquals(benefits.getString(R.string.login_page_url), tab.getDataString());
        // Redirects are not followed, so the Location header, which is the app link the login page
        // sends back, can be handed to MainActivity as a VIEW intent.
        String redirect = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(tab.getDataString()).build()).execute().header("Location");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link(redirect)).setup();
        waitFor(() -> greeting(main.get()));
        return main;
    }

    private Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity.class);
    }

    private static boolean greeting(Activity main) {
        return StartApp.visibleTexts(main.getWindow().getDecorView()).contains(main.getString(R.string.hi_space) + "Alex");
    }

    private void assertLoginPageOpened(Activity main) {
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(app.getString(R.string.login_page_url), login.getDataString());
    }

    /**
     * At most 200 rounds with a 50 ms sleep each, which is about 10 s of real time. The last
     * assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the shown view under root whose text is text, or the row around it that takes the click. */
    public static boolean click(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        // The first match in depth-first order wins.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
