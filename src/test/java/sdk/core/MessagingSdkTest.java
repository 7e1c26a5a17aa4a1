/*
 * Initializes MessagingSdk once under a plain Application and checks the state it reports straight
 * after.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sdk.core.account.AccountConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessagingSdkTest {

    @Test
    public void initializingReportsSuccessAndEmptyBrandHasNoUnreadMessages() {
        // Stays 0 until a callback runs; asserting 1 right after initialize requires onInitSucceed
        // to have run before initialize returned.
        final int[] outcome = {0};
        MessagingSdk.initialize(RuntimeEnvironment.getApplication(), new SdkConfig("brand", "app.id", new AccountConfig() {
            @Override
            public void onInitSucceed() {
                outcome[0] = 1;
            }

            @Override
            public void onInitFailed(Exception e) {
                outcome[0] = -1;
            }
        }));

        assertEquals(1, outcome[0]);
        assertTrue(MessagingSdk.isInitialized());
        assertEquals(0, MessagingSdk.getNumUnreadMessages("brand"));
        // An empty push map gives null from handlePushMessage.
        assertFalse(MessagingSdk.handlePushMessage(RuntimeEnvironment.getApplication(), new java.util.HashMap<String, String>(), "brand", false) != null);
    }
}
