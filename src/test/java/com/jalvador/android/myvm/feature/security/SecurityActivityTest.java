/*
 * Robolectric tests of sign-in security: adding a PIN, swapping it for fingerprint, removing and
 * re-adding fingerprint, the lock screen on restore or after inactivity, and lock-out after failed
 * tries. Static helpers such as signedIn, launch, tap and texts are shared with the other feature
 * tests; signedIn must run before any screen is built, since it installs the key store provider,
 * enrolls a fingerprint and saves tokens. storedTokens clears CryptoUtil's cached state and loads
 * again, showing what a fresh start would decrypt. Lock tests find PinEntryActivity among
 * activities started for result and type digits into its field.
 */
package com.jalvador.android.myvm.feature.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.SignedIn;
import com.jalvador.android.myvm.databinding.SecurityBinding;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.feature.splash_benefits_whats_new.BenefitsActivity;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import com.jalvador.android.myvm.util.PreferencesHelper;
import com.jalvador.myvm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import run.AndroidKeyStoreProvider;
import run.StartApp;

/** SECURITY, LOCK and RESTORE: PIN and touch sign-in set, swapped, removed, and guarding the stored tokens. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {
    /**
     * The token JSON the tests expect CryptoUtil to load back after each security change.
     */
    static final String TOKENS = "{\"access_token\":\"access-1\",\"expires_in\":0,\"refresh_token\":\"refresh-1\"}";
    private MyVmApplication app;

    /** A signed-in user on a device with an enrolled fingerprint. */
    public static MyVmApplication signedIn() {
        // Installed before anything touches CryptoUtil, which stores tokens through the key store.
        AndroidKeyStoreProvider.install();
        MyVmApplication app = (MyVmApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Makes Robolectric report failure when the app tries to bind a custom tabs service.
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // Hardware present and one enrolled fingerprint, so fingerprint sign-in is offered.
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setDefaultFingerprints(1);
        OAuthTokens tokens = new OAuthTokens();
        tokens.setAccess_token("access-1");
        tokens.setRefresh_token("refresh-1");
        app.storeOAuthTokens(tokens);
        // Clears CryptoUtil's state before saving, so the tokens are written afresh.
        CryptoUtil.Companion.getInstance(app).clear();
        app.saveTokens(tokens);
        return app;
    }

    public static ShadowFingerprintManager fingerprint() {
        // The shadow of the system FingerprintManager; tests fire success or failure callbacks
        // through it.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    public static void type(EditText field, String keys) {
        // One append per character, so listeners on the field see each key as it is typed.
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    /** A person's tap: the view shows, with a size, and takes the click. */
    public static void tap(View view) {
        // A hidden or zero-sized view fails here with its name in the message, which performClick
        // alone would not catch; performClick must then return true, meaning a click listener ran.
        assertTrue(view + " shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view.performClick());
    }

    /** The main screen as the launcher opens it for a signed-in user. */
    public static ActivityController<MainActivity> launch() {
        // The launcher path: BenefitsActivity starts first and its next started intent opens
        // MainActivity.
        BenefitsActivity benefits = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(benefits).getNextStartedActivity()).setup();
    }

    public static List<String> texts(Activity activity) {
        // Runs posted main looper work first, so text updates are visible when read.
        ShadowLooper.idleMainLooper();
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The tokens as the next start reads them. */
    String storedTokens(String pin) {
        // Clearing before getInstance drops cached state, so the load reads stored data as a new
        // start would; a null pin loads without PIN.
        CryptoUtil.Companion.getInstance(app).clear();
        CryptoUtil crypto = CryptoUtil.Companion.getInstance(app);
        return pin == null ? crypto.loadTokens() : crypto.loadTokensWithPin(pin);
    }

    @Before
    public void setUp() {
        app = signedIn();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void addPinSwapItForTouchRemoveTouchAddTouch() {
        MainActivity main = launch().get();
        main.findViewById(R.id.more_button_layout).performClick();
        RecyclerView moreMenu = main.findViewById(R.id.more_menu_list);
        // Scrolls so the "Security settings" row is laid out before it is looked up by its place
        // among the list's visible texts.
        moreMenu.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        int row = StartApp.visibleTexts(moreMenu).indexOf("Security settings");
        moreMenu.getChildAt(row).performClick();
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SecurityBinding screen = DataBindingUtil.getBinding(((ViewGroup) security.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(texts(security).contains("Add PIN"));

        // Add PIN: four digits, then four again; a mismatch shows the error and no Done.
        tap(screen.item4Layout);
        IntentForResult addPin = shadowOf(security).getNextStartedActivityForResult();
        PinEntryActivity pin = Robolectric.buildActivity(PinEntryActivity.class, addPin.intent).setup().get();
        EditText digits = pin.findViewById(R.id.the_real_edit_text);
        // Eight digits: the PIN 1234, then 1235 as its confirmation, a mismatch.
        type(digits, "12341235");
        assertTrue(texts(pin).contains(pin.getString(R.string.add_pin_mismatch)));
        // The digits are drawn inside the field: the fourth ends before the field's right edge.
        View first = pin.findViewById(R.id.add_pin_first_edt);
        Bitmap drawn = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        first.draw(new Canvas(drawn));
        int right = 0;
        // Over the top half of the drawn field, right ends as the largest x of any non-transparent
        // pixel; with a width of 200 it must lie between 151 and 195.
        for (int x = 0; x < drawn.getWidth(); x++) for (int y = 0; y < drawn.getHeight() / 2; y++) if (drawn.getPixel(x, y) != 0) right = x;
        assertTrue(right + " of " + first.getWidth(), right > first.getWidth() * 3 / 4 && right < first.getWidth() - 4);
        assertEquals(View.INVISIBLE, pin.findViewById(R.id.add_pin_done_btn).getVisibility());
        // Deletes the last digit and types 4, so the confirmation becomes 1234.
        digits.getText().delete(7, 8);
        type(digits, "4");
        assertEquals(View.GONE, pin.findViewById(R.id.error_container).getVisibility());
        tap(pin.findViewById(R.id.add_pin_done_btn));
        // Gives 300 ms of looper time for the PIN to be saved.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(SecuritySettings.INSTANCE.hasPin());
        assertEquals(TOKENS, storedTokens("1234"));
        // The PIN screen's result is delivered by hand so the security screen refreshes to show
        // Change PIN.
        shadowOf(security).receiveResult(addPin.intent, Activity.RESULT_OK, null);
        assertTrue(texts(security).contains("Change PIN"));

        // Swap the PIN for touch: the fingerprint prompt, then the swap screen.
        tap(screen.item1Layout);
        // The fingerprint prompt is answered before the swap screen is read from the started
        // intents.
        fingerprint().authenticationSucceeds();
        IntentForResult swap = shadowOf(security).getNextStartedActivityForResult();
        SwapTouchAndPinActivity swapScreen = Robolectric.buildActivity(SwapTouchAndPinActivity.class, swap.intent).setup().get();
        assertTrue(texts(swapScreen).contains("Swap PIN for fingerprint"));
        tap(swapScreen.mBinding.applyButton);
        assertTrue(SecuritySettings.INSTANCE.hasTouch());
        assertFalse(SecuritySettings.INSTANCE.hasPin());
        // After the swap the tokens load without a PIN.
        assertEquals(TOKENS, storedTokens(null));
        shadowOf(security).receiveResult(swap.intent, Activity.RESULT_OK, null);

        // Remove touch: the row opens to its button; the tokens go back under the key store's key alone.
        tap(screen.item5Layout);
        assertTrue(texts(security).contains("Remove fingerprint sign-in"));
        tap(screen.primaryButton);
        assertFalse(SecuritySettings.INSTANCE.hasTouch());
        assertEquals(TOKENS, storedTokens(null));

        // Add touch through the fingerprint prompt.
        tap(screen.item1Layout);
        fingerprint().authenticationSucceeds();
        // With no PIN set, a successful fingerprint turns touch on directly, with no swap screen.
        assertTrue(SecuritySettings.INSTANCE.hasTouch());
        assertEquals(TOKENS, storedTokens(null));
    }

    /**
     * Saves the tokens under PIN 1234 and marks PIN as on; the starting state of the lock tests.
     */
    void pinUser() {
        CryptoUtil.Companion.getInstance(app).storeTokensWithPin("1234");
        SecuritySettings.INSTANCE.setPinEnabled(true);
    }

    static IntentForResult lockScreen(Activity activity) {
        // Drains activities started for result until one targets PinEntryActivity; null if none.
        for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent().getClassName().equals(PinEntryActivity.class.getName())) return started;
        }
        return null;
    }

    static PinEntryActivity enterPin(IntentForResult lock, String... pins) {
        return enterPin(Robolectric.buildActivity(PinEntryActivity.class, lock.intent).setup().get(), pins);
    }

    static PinEntryActivity enterPin(PinEntryActivity screen, String... pins) {
        EditText field = screen.findViewById(R.id.pin_entry_custom_edt);
        // An empty field takes the PIN as is; e.g. "9999" then "1234" types "9999" and then
        // "01234".
        for (String pin : pins) type(field, (field.length() > 0 ? "0" : "") + pin); // after a miss, a key clears the field
        return screen;
    }

    @Test
    public void restoreOnReturnVisit() throws Exception {
        // Tokens for the SignedIn account, so the home screen can greet "Alex".
        OAuthTokens tokens = SignedIn.tokens(SignedIn.account());
        app.storeOAuthTokens(tokens);
        app.saveTokens(tokens);
        pinUser();
        // Drops the in-memory tokens and CryptoUtil's cache, so the start has to restore them
        // behind the lock.
        app.storeOAuthTokens(null);
        CryptoUtil.Companion.getInstance(app).clear();
        BenefitsActivity benefits = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(benefits).getNextStartedActivity()).setup();
        // The condition is never true, so this is a plain 1500 ms wait.
        SignedIn.until(() -> false, 1500); // the home's calls answer while the lock shows
        IntentForResult lock = lockScreen(main.get());
        assertEquals(199, lock.requestCode);
        PinEntryActivity pin = enterPin(lock, "9999");
        // One wrong PIN leaves 4 attempts, five in all, as the five-tries test also shows.
        assertTrue(texts(pin).contains("Incorrect PIN. You have 4 attempts left."));
        enterPin(pin, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // The right PIN puts the restored tokens back into the application.
        assertEquals(tokens.getAccess_token(), app.getOAuthTokens().getAccess_token());
        // Passing the lock's result to the main screen lets it go on and greet the user.
        shadowOf(main.get()).receiveResult(lock.intent, Activity.RESULT_OK, null);
        assertTrue(SignedIn.until(() -> texts(main.get()).contains(main.get().getString(R.string.hi_space) + "Alex"), 3000));
    }

    @Test
    public void touchUserThreeFailuresThenRestore() {
        pinUser();
        // Fingerprint crypto is set up while the PIN tokens exist; then PIN is turned off and
        // touch on.
        CryptoUtil.Companion.getInstance(app).setupFingerprintCrypto();
        SecuritySettings.INSTANCE.setPinEnabled(false);
        SecuritySettings.INSTANCE.setTouchEnabled(true);
        app.storeOAuthTokens(null);
        CryptoUtil.Companion.getInstance(app).clear();
        MainActivity main = launch().get();
        // Three failures start TouchLoginFailedActivity; a later success still restores the
        // tokens.
        fingerprint().authenticationFails();
        fingerprint().authenticationFails();
        fingerprint().authenticationFails();
        Intent failed = shadowOf(main).getNextStartedActivity();
        assertEquals(TouchLoginFailedActivity.class.getName(), failed.getComponent().getClassName());
        fingerprint().authenticationSucceeds();
        assertEquals("access-1", app.getOAuthTokens().getAccess_token());

        // The failed screen offers signing in again, which signs out.
        TouchLoginFailedActivity screen = Robolectric.buildActivity(TouchLoginFailedActivity.class, failed).setup().get();
        // One second of looper time before the failed screen's texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(texts(screen).contains(screen.getString(R.string.touch_failed_sign_in)));
        tap(screen.findViewById(R.id.touch_login_failed_signin_container));
        // Signing in again sends the sign-out broadcast.
        assertEquals("com.jalvador.mmo.myvm.SIGNOUT.prod", lastBroadcast());
    }

    @Test
    public void lockAfterThirtyMinutesWithoutInteraction() {
        pinUser();
        ActivityController<SecurityActivity> controller = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityActivity security = controller.get();
        // 29 minutes, an interaction, then 29 more: only 29 since the interaction, so no lock; one
        // more minute reaches 30 and the lock starts.
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        security.onUserInteraction();
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertNull(lockScreen(security));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        IntentForResult lock = lockScreen(security);
        assertEquals(199, lock.requestCode);
        PinEntryActivity pin = enterPin(lock, "1234");
        // The PIN screen's own result code is passed back, as Android would.
        shadowOf(security).receiveResult(lock.intent, shadowOf(pin).getResultCode(), null);
        // Pausing and resuming right after unlocking must not lock again.
        controller.pause().resume();
        assertNull(lockScreen(security));

        // Away for more than 30 minutes: the lock comes on return.
        controller.pause().stop();
        // While stopped, the last interaction time is set 31 minutes back in the activity's
        // preferences, so the return finds it over 30.
        security.getPreferences().edit().putLong("KEY_SP_LAST_INTERACTION_TIME", System.currentTimeMillis() - 31 * 60_000).commit();
        controller.restart().start().resume();
        assertNotNull(lockScreen(security));
    }

    @Test
    public void fivePinTriesThenSignInAgain() {
        pinUser();
        // Builds the lock intent directly, with lock_or_pin 0 and request code 199, without any
        // screen starting it.
        IntentForResult lock = new IntentForResult(new Intent(app, PinEntryActivity.class).putExtra("lock_or_pin", 0), 199, null);
        PinEntryActivity pin = enterPin(lock, "1111", "2222");
        // Closing and rebuilding the PIN screen after two misses: the third miss still shows 2
        // left, so the count outlives the screen.
        pin.finish();
        pin = enterPin(lock, "3333");
        assertTrue(texts(pin).contains("Incorrect PIN. You have 2 attempts left."));
        enterPin(pin, "4444", "5555");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the fifth miss the PIN entry hides, lock-out and sign-in texts show and the stored
        // OAUTH_TOKEN is gone.
        assertEquals(View.GONE, pin.findViewById(R.id.pin_entry_container).getVisibility());
        assertTrue(texts(pin).containsAll(List.of(pin.getString(R.string.lock_out), pin.getString(R.string.sign_in))));
        assertNull(PreferencesHelper.INSTANCE.getString(app, "OAUTH_TOKEN"));
        tap(pin.findViewById(R.id.sign_in_container));
        assertEquals("com.jalvador.mmo.myvm.SIGNOUT.prod", lastBroadcast());
    }

    @Test
    public void pinScreensStayOpenOnRotation() {
        pinUser();
        // Both lock_or_pin values, each recreated as on rotation.
        for (int screen : new int[] {0, 1}) {
            ActivityController<PinEntryActivity> controller = Robolectric.buildActivity(PinEntryActivity.class,
                    new Intent(app, PinEntryActivity.class).putExtra("lock_or_pin", screen)).setup();
            PinEntryActivity rotated = controller.get();
            controller.recreate();
            assertFalse("screen " + screen + " closed", rotated.isFinishing());
            // Exactly one fragment after recreate, so the screen's fragment is not added twice.
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        }
    }

    String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Action of the newest broadcast; an empty list throws here.
        return sent.get(sent.size() - 1).getAction();
    }
}
