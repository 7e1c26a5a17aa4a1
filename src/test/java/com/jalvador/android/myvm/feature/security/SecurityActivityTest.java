package com.jalvador.android.myvm.feature.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.jalvador.android.myvm.MyVmApplication;
import com.jalvador.android.myvm.databinding.SecurityBinding;
import com.jalvador.android.myvm.model.login.OAuthTokens;
import com.jalvador.myvm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import run.AndroidKeyStoreProvider;
import run.StartApp;

/** SECURITY: PIN and touch sign-in set, swapped and removed from SecurityActivity, the tokens re-stored each time. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {
    static final String TOKENS = "{\"access_token\":\"access-1\",\"expires_in\":0,\"refresh_token\":\"refresh-1\"}";
    private MyVmApplication app;

    /** A signed-in user on a device with an enrolled fingerprint. */
    static MyVmApplication signedIn() {
        AndroidKeyStoreProvider.install();
        MyVmApplication app = (MyVmApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setDefaultFingerprints(1);
        OAuthTokens tokens = new OAuthTokens();
        tokens.setAccess_token("access-1");
        tokens.setRefresh_token("refresh-1");
        app.storeOAuthTokens(tokens);
        CryptoUtil.Companion.getInstance(app).saveTokens(tokens);
        return app;
    }

    static ShadowFingerprintManager fingerprint() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    static List<String> texts(Activity activity) {
        ShadowLooper.idleMainLooper();
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The tokens as the next start reads them: a fresh CryptoUtil, the key store's key or the PIN. */
    String storedTokens(String pin) {
        CryptoUtil.Companion.getInstance(app).clear();
        CryptoUtil crypto = CryptoUtil.Companion.getInstance(app);
        return pin == null ? crypto.loadTokens() : crypto.loadTokensWithPin(pin);
    }

    @Before
    public void setUp() {
        app = signedIn();
    }

    @Test
    public void addPinSwapItForTouchRemoveTouchAddTouch() {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        SecurityBinding screen = DataBindingUtil.getBinding(((ViewGroup) security.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(texts(security).contains("Add PIN"));

        // Add PIN: four digits, then four again; a mismatch shows the error and no Done.
        screen.item4Layout.performClick();
        IntentForResult addPin = shadowOf(security).getNextStartedActivityForResult();
        PinEntryActivity pin = Robolectric.buildActivity(PinEntryActivity.class, addPin.intent).setup().get();
        EditText digits = pin.findViewById(R.id.the_real_edit_text);
        type(digits, "12341235");
        assertEquals(View.VISIBLE, pin.findViewById(R.id.error_container).getVisibility());
        assertEquals(View.INVISIBLE, pin.findViewById(R.id.add_pin_done_btn).getVisibility());
        digits.getText().delete(7, 8);
        type(digits, "4");
        assertEquals(View.GONE, pin.findViewById(R.id.error_container).getVisibility());
        pin.findViewById(R.id.add_pin_done_btn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(SecuritySettings.INSTANCE.hasPin());
        assertEquals(TOKENS, storedTokens("1234"));
        shadowOf(security).receiveResult(addPin.intent, Activity.RESULT_OK, null);
        assertTrue(texts(security).contains("Change PIN"));

        // Swap the PIN for touch: the fingerprint prompt, then the swap screen.
        screen.item1Layout.performClick();
        fingerprint().authenticationSucceeds();
        IntentForResult swap = shadowOf(security).getNextStartedActivityForResult();
        SwapTouchAndPinActivity swapScreen = Robolectric.buildActivity(SwapTouchAndPinActivity.class, swap.intent).setup().get();
        assertTrue(texts(swapScreen).contains("Swap PIN for fingerprint"));
        swapScreen.mBinding.applyButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(swapScreen).getResultCode());
        assertTrue(SecuritySettings.INSTANCE.hasTouch());
        assertFalse(SecuritySettings.INSTANCE.hasPin());
        assertEquals(TOKENS, storedTokens(null));
        shadowOf(security).receiveResult(swap.intent, Activity.RESULT_OK, null);
        assertTrue(texts(security).contains("Remove fingerprint sign-in"));

        // Remove touch: the tokens go back under the key store's key alone.
        screen.primaryButton.performClick();
        assertFalse(SecuritySettings.INSTANCE.hasTouch());
        assertEquals(TOKENS, storedTokens(null));

        // Add touch through the fingerprint prompt.
        screen.item1Layout.performClick();
        fingerprint().authenticationSucceeds();
        assertTrue(SecuritySettings.INSTANCE.hasTouch());
        assertEquals(TOKENS, storedTokens(null));
    }
}
