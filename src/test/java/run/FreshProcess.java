package run;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each Robolectric test stands for a new start of the app's process. The app keeps process-wide
 * singletons that Robolectric's shared sandbox would carry from one test to the next (with the
 * listeners a previous test's screens registered), so they are dropped before each test.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        for (Class<?> type : new Class<?>[] {com.jalvador.android.myvm.data.RequestManager.class,
                com.jalvador.android.myvm.feature.security.CryptoUtil.class,
                com.jalvador.android.myvm.feature.rate_app.RatingManager.class,
                com.jalvador.android.myvm.feature.evdedex.DetailStorage.class,
                // the chat SDK's
                sdk.core.BrandRegistry.class, sdk.core.data.DatabaseHelper.class, app.prefs.PrefsManager.class,
                app.sdk.core.cache.ConversationCache.class, app.sdk.core.network.socket.PushRegistry.class}) {
            try {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
