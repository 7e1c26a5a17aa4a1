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
        // Each test has its own main looper; the app's Rx main-thread scheduler must post to the current one.
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(
                s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        for (Class<?> type : new Class<?>[] {com.jalvador.android.myvm.data.RequestManager.class,
                com.jalvador.android.myvm.feature.security.CryptoUtil.class,
                com.jalvador.android.myvm.feature.rate_app.RatingManager.class,
                com.jalvador.android.myvm.feature.evdedex.DetailStorage.class}) {
            try {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        freshChatSdk();
        try {
            com.jalvador.android.myvm.SignedIn.stop();
            // FileProvider keeps each authority's roots, which lie in the previous test's files dir.
            set(androidx.core.content.FileProvider.class, null, "sCache", new java.util.HashMap<>());
            // The view-model factory holds the application it was first made for: AndroidViewModels get theirs from it.
            set(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, null, "sInstance", null);
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The chat SDK's process-wide state: its sockets are closed (as at a process's end), its
     * singletons dropped, its one controller and its SdkManager's state built anew (its handler
     * stays: the main looper is kept from test to test).
     */
    private static void freshChatSdk() {
        if (android.os.Looper.getMainLooper() == null) {
            return; // the sandbox's first test: nothing has run yet
        }
        try {
            app.sdk.core.network.socket.PushRegistry sockets = (app.sdk.core.network.socket.PushRegistry)
                    set(app.sdk.core.network.socket.PushRegistry.class, null, "instance", null);
            if (sockets != null) {
                sockets.clear();
            }
            for (Class<?> type : new Class<?>[] {app.prefs.PrefsManager.class, app.sdk.core.cache.ConversationCache.class,
                    sdk.core.BrandRegistry.class, sdk.core.data.DatabaseHelper.class}) {
                set(type, null, "instance", null);
            }
            set(app.prefs.PrefsManager.class, null, "prefs", null);
            set(sdk.core.MessagingSdk.class, null, "brandId", null);
            set(sdk.core.MessagingSdk.class, null, "logoutCallback", null);
            set(com.evdedex.infra.utils.SdkWorker.class, null, "handler", null);
            set(conversation.control.Branding.class, conversation.control.Branding.getInstance(), "controller",
                    new conversation.control.ConversationController());
            sdk.core.SdkManager manager = sdk.core.SdkManager.instance;
            for (String name : new String[] {"preferences", "appContext", "dataStore", "network", "connectionMonitor",
                    "sdkVersion", "lifecycle"}) {
                set(sdk.core.SdkManager.class, manager, name, null);
            }
            java.lang.reflect.Method initLifecycle = sdk.core.SdkManager.class.getDeclaredMethod("initLifecycle");
            initLifecycle.setAccessible(true);
            initLifecycle.invoke(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field, returning its former value. */
    private static Object set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object was = field.get(owner);
        field.set(owner, value);
        return was;
    }
}
