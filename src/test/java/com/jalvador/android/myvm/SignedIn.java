package com.jalvador.android.myvm;

import com.google.gson.Gson;
import com.jalvador.android.myvm.data.RequestManager;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import com.jalvador.android.myvm.util.PreferencesHelper;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.servers.account.AccountApiServer;

/** Signs in at the account stand-in and stores the tokens as MainActivity's login listener does. */
public final class SignedIn {
    private SignedIn() {}

    private static AccountApiServer account;

    /** A new account stand-in for each test, as each test is a new start of the app (run.FreshProcess). */
    public static synchronized AccountApiServer account() throws Exception {
        if (account != null) account.shutdown();
        account = new AccountApiServer();
        account.startRouted();
        account.installTrust(); // the sandbox's own copy of the stand-in classes holds the certificate
        return account;
    }

    /** Stops the last test's account stand-in, so it answers no later test that starts none. */
    public static synchronized void stop() throws java.io.IOException {
        if (account != null) account.shutdown();
        account = null;
    }

    /** The tokens the stand-in gives for a new sign-in code, as the app's code exchange asks for them. */
    public static OAuthTokens tokens(AccountApiServer account) throws java.io.IOException {
        Request token = new Request.Builder().url(account.baseUrl() + "/oauth/token").post(new FormBody.Builder()
                .add("client_id", "YOUR_CLIENT_ID").add("client_secret", "YOUR_CLIENT_SECRET")
                .add("grant_type", "authorization_code").add("code", account.newSignInCode())
                .add("redirect_uri", "exampleapp://signin").build()).build();
        try (Response r = new OkHttpClient().newCall(token).execute()) {
            return new Gson().fromJson(r.body().string(), OAuthTokens.class);
        }
    }

    public static MainActivity start() throws Exception {
        AccountApiServer account = account();
        run.AndroidKeyStoreProvider.install();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        OAuthTokens tokens = tokens(account);
        PreferencesHelper.INSTANCE.putString(RuntimeEnvironment.getApplication(), "OAUTH_TOKEN", "stored");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tokens go through MainActivity's login listener (key 4), as after a sign-in.
        java.lang.reflect.Field f = RequestManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        ((RequestManager.LoginListener) ((java.util.Map<?, ?>) f.get(RequestManager.Companion.getInstance())).get(4)).onTokens(tokens);
        until(() -> false, 1500);
        return main;
    }

    /** Runs the main looper, its clock keeping pace, until done holds, at most ms. */
    public static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** The shown text view under root whose text is exactly text, or null. */
    public static android.view.View shown(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) if (v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        return null;
    }

    /** A finger's tap at the middle of v, scrolled into view first: the touch goes to whatever lies on top there. */
    public static void tap(android.view.View v) throws InterruptedException {
        if (v == null || !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("not shown: " + v);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        until(() -> false, 200);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        tapAt(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** A tap at a place in a window (an activity's or a dialog's decor view). */
    public static void tapAt(android.view.View window, float x, float y) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        until(() -> false, 300);
    }

    /** The first view under v (v itself included) of the given type, or null. */
    public static <T> T first(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on the carousel's stop where it is drawn, at height y in the carousel (the carousel places its stops by a transform). */
    public static void tapStop(com.jalvador.android.carouselview.CarouselView carousel, int stop, int y) throws InterruptedException {
        // The stops' places come from the last frame drawn.
        carousel.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(carousel.getWidth(), carousel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        for (int x = 0; x < carousel.getWidth(); x += 4) {
            if (carousel.pointToPosition(x, y) == stop) {
                int[] at = new int[2];
                carousel.getLocationInWindow(at);
                tapAt(carousel.getRootView(), at[0] + x + 8, at[1] + y);
                return;
            }
        }
        throw new AssertionError("stop " + stop + " is not drawn");
    }
}
