package run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.servers.account.AccountApiServer;
import stubs.servers.chat.ChatServer;

/**
 * The host's part of a run: starts the stand-in servers, then the app under Robolectric as its
 * launcher would (MyVmApplication, then BenefitsActivity), and prints the texts the screen shows.
 * -Dstart=<activity class> starts another activity; -Dstart=<uri> sends that deep link to MainActivity;
 * -Dstart=signin signs in as a user does (the login page's redirect with its code goes to MainActivity).
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static AccountApiServer account;
    private static ChatServer chat;

    @BeforeClass
    public static void startStandIns() throws Exception {
        account = new AccountApiServer();
        account.startRouted();
        account.installTrust();
        chat = new ChatServer();
        chat.startRouted();
        chat.installTrust();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        chat.shutdown();
        account.shutdown();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        // No browser offers a Custom Tabs service on this host.
        Shadows.shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        String start = System.getProperty("start", "com.jalvador.android.myvm.feature.splash_benefits_whats_new.BenefitsActivity");
        if (start.equals("signin")) {
            // The browser's part of signing in: the login page answers with the app's redirect and its code.
            okhttp3.Request login = new okhttp3.Request.Builder().url(app.getString(com.jalvador.myvm.R.string.login_page_url)).build();
            try (okhttp3.Response r = new okhttp3.OkHttpClient.Builder().followRedirects(false).build().newCall(login).execute()) {
                start = r.header("Location");
            }
        }
        Intent intent;
        if (start.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
            intent.setClassName(app, "com.jalvador.android.myvm.feature.main_activity.MainActivity");
        } else {
            intent = new Intent().setClassName(app, start);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 100; i++) { // two seconds for the app's calls, the looper's clock keeping pace
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }

    /** The non-empty texts that a person sees under view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
