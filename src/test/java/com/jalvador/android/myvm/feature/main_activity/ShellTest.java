package com.jalvador.android.myvm.feature.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import run.AndroidKeyStoreProvider;
import run.StartApp;
import stubs.servers.account.AccountApiServer;

/** The main shell and its account screens, signed in, against the account API stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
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
        AndroidKeyStoreProvider.install();
        Shadows.shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        FormBody form = new FormBody.Builder().add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET").add("grant_type", "authorization_code")
                .add("code", account.newSignInCode()).add("redirect_uri", "exampleapp://signin").build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(account.baseUrl() + "/oauth/token").post(form).build()).execute()) {
            OAuthTokens tokens = new Gson().fromJson(r.body().string(), OAuthTokens.class);
            ((MyVmApplication) app).storeOAuthTokens(tokens);
            CryptoUtil.Companion.getInstance(app).saveTokens(tokens);
        }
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

    @Test
    public void shell() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        ViewPager pager = main.findViewById(R.id.view_pager);
        System.out.println("PAGER " + pager.getCurrentItem() + " " + texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.more_button_layout).performClick();
        settle();
        System.out.println("MORE " + texts(main.findViewById(R.id.more_viewgroup)));
        main.openFeedbackForm();
        settle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("FEEDBACK_FORM");
        System.out.println("FEEDBACK " + f + " " + loaded(f.getView()));
        main.onBackPressed();
        settle();
        System.out.println("BACK " + main.getSupportFragmentManager().findFragmentByTag("FEEDBACK_FORM"));
        MainActivity viaShortcut = start(new Intent(app, MainActivity.class).putExtra("APP_SHORTCUT_ID", "bill"));
        System.out.println("SHORTCUT " + ((ViewPager) viaShortcut.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
