/*
 * Holds the SDK's process-wide state in the single enum constant instance: application context,
 * settings, network and log senders, a connection monitor, a main-thread handler and the SDK
 * version. Creation builds a main-looper handler and a LifecycleManager carrying an
 * InterceptorChain; init and initWithListener then add wrapper steps to that lifecycle. Each
 * wrapper's onInit runs setupComponents before the caller's own onInit, so the components exist
 * when caller code starts. The shutdown wrapper chains logout cleanup and destroy onto the
 * caller's shutdown callbacks.
 */
package sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.sdk.core.account.AccountConfig;
import app.sdk.core.account.AccountInfo;
import app.sdk.core.cache.ConversationCache;
import app.sdk.core.lifecycle.LifecycleManager;
import app.sdk.core.lifecycle.callback.InitCallback;
import conversation.control.ConnectionConfig;
import sdk.core.VoidCallback;
import app.logging.LpLog;
import app.logging.loggos.LoggosSender;
import app.sdk.core.network.NetworkClient;
import app.prefs.PrefsManager;
import app.sdk.core.network.socket.PushRegistry;
import app.sdk.core.settings.PreferenceStore;
import app.sdk.core.steps.InitStep;
import app.sdk.core.steps.InterceptorChain;
import app.sdk.core.steps.ShutdownStep;

public enum SdkManager implements ConsumerStore {
    instance;

    private static final String TAG = SdkManager.class.getSimpleName();

    private PreferenceStore preferences;
    private Context appContext;
    private LoggosSender dataStore;
    private NetworkClient network;
    private ConnectionMonitor connectionMonitor;
    private Handler mainHandler;
    private String sdkVersion;

    LifecycleManager lifecycle = null;

    SdkManager() {
        // Bound to the main looper, so posted tasks run on the UI thread whichever thread calls
        // post.
        mainHandler = new Handler(Looper.getMainLooper());
        initLifecycle();
    }

    /**
     * Assumes setupComponents has run, since connectionMonitor is used here without a null check.
     */
    private void cleanupOnLogout() {
        // Resetting the registry sends an is_foreground false broadcast for every registered
        // brand.
        BrandRegistry.getInstance().reset();
        PushRegistry.getInstance().clear();
        com.evdedex.infra.utils.SdkWorker.cancelAll();
        ConversationCache.getInstance().clear();
        connectionMonitor.stop();
        // A null token removes every pending callback and message, including tasks queued through
        // post.
        mainHandler.removeCallbacksAndMessages(null);
        sdkVersion = null;
    }

    /**
     * The guard builds the lifecycle and its interceptor chain at most once.
     */
    private void initLifecycle() {
        if (lifecycle == null) {
            lifecycle = new LifecycleManager();
            InterceptorChain chain = new InterceptorChain(lifecycle.getInterceptorProvider(), lifecycle);
            lifecycle.add(chain);
        }
    }

    public void destroy() {
        // Acts only once a context has been set; appContext itself is kept.
        if (appContext != null) {
            PrefsManager.getInstance().clearAll();
            ConversationCache.getInstance().release();
            if (preferences != null) {
                preferences.clear();
            }
            // Dropping the store lets the next setupComponents build a new one.
            preferences = null;
        }
    }

    public Context getContext() {
        return appContext;
    }

    public void onAppBackgrounded() {
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public PreferenceStore getSettings() {
        return preferences;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public static String getProviderPrefix() {
        return "com.evdedex.infra.provider.";
    }

    public LoggosSender getDataStore() {
        return dataStore;
    }

    public NetworkClient getNetwork() {
        return network;
    }

    public boolean isRunning() {
        return lifecycle != null && lifecycle.isRunning();
    }

    /**
     * Re-attaches the network receiver after pause; before initialization there is no monitor and
     * nothing happens.
     */
    public void resume() {
        if (connectionMonitor != null) {
            connectionMonitor.register();
        }
    }

    /**
     * Detaches the receiver so no connection broadcasts are sent while paused.
     */
    public void pause() {
        if (connectionMonitor != null) {
            connectionMonitor.unregister();
        }
    }

    /**
     * Wraps the caller's InitStep so SDK components are set up before the caller's onInit, passing
     * the account config through unchanged.
     */
    private class InitDelegate extends InitStep {
        private final InitStep listener;
        private final Context context;
        private final ConnectionConfig config;

        public InitDelegate(Context applicationContext, ConnectionConfig config, InitStep listener) {
            this.context = applicationContext;
            this.config = config;
            this.listener = listener;
        }

        @Override
        public AccountConfig getAccountConfig() {
            return listener.getAccountConfig();
        }

        @Override
        public void onInit() {
            LpLog.debug(TAG, "Initializing!");
            // The caller's onInit can rely on the context, network client and connection monitor
            // already being in place.
            SdkManager.this.setupComponents(this.context, this.config);
            this.listener.onInit();
        }
    }

    /**
     * This is part of the SDK initialization process.
     */
    public void init(Context context, final ConnectionConfig config,
                     InitStep listener) {
        InitStep initWrapper = new InitDelegate(context, config, listener);

        boolean interceptorsEnabled = context
                .getResources()
                .getBoolean(R.bool.lp_interceptors_enabled);
        LpLog.debug(TAG, "init: Interceptors enabled: " + interceptorsEnabled);
        if (interceptorsEnabled && config.getInterceptorProvider() != null) {
            config.getInterceptorProvider().getInterceptors();
            throw null;
        }
        lifecycle.add(initWrapper);
    }

    private void setSdkVersion(String sdkVersion) {
        // An empty argument falls back to the value stored under "SDK_VERSION", and if none is
        // stored an IllegalStateException stops setup; init with "5.0" stores it, and a later init
        // without a version reuses "5.0" while it stays stored.
        if (TextUtils.isEmpty(sdkVersion)) {
            this.sdkVersion = PrefsManager.getInstance().getString("SDK_VERSION", "", "");
            if (TextUtils.isEmpty(this.sdkVersion)) {
                throw new IllegalStateException("must have a value for sdk-version!");
            }
        } else {
            this.sdkVersion = sdkVersion;
            PrefsManager.getInstance().putString("SDK_VERSION", "", this.sdkVersion);
        }
    }

    private void setupComponents(Context applicationContext, ConnectionConfig config) {
        // The context is set first because ConnectionMonitor's constructor checks connectivity
        // through getContext.
        setContext(applicationContext);
        setSdkVersion(config != null ? config.getSdkVersion() : null);

        // The log sender and network client are replaced on every setup, while existing
        // preferences are kept.
        dataStore = new LoggosSender();
        network = new NetworkClient();

        if (preferences == null) {
            preferences = new PreferenceStore(null);
        }

        // The monitor registers its receiver as soon as it is constructed.
        connectionMonitor = new ConnectionMonitor();
    }

    public void post(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    /**
     * Adds an initialization step that also handles shutdown and logout.
     */
    public void initWithListener(Context context, ConnectionConfig config,
                                 ShutdownStep listener) {
        LifecycleDelegate initWrapper = new LifecycleDelegate(context, config, listener);
        lifecycle.add(initWrapper);
    }

    public void setContext(Context context) {
        if (context != null) {
            // Stores the application context rather than the one passed in, so this singleton does
            // not hold an Activity; a null context is logged and the previous one kept.
            this.appContext = context.getApplicationContext();
        } else {
            LpLog.error(TAG, "setContext: The context cannot be null!");
        }
    }

    /**
     * Wraps a ShutdownStep so SDK setup, teardown and logout cleanup happen around the caller's
     * own callbacks.
     */
    private class LifecycleDelegate extends ShutdownStep {
        private final ShutdownStep listener;
        private final Context context;
        private final ConnectionConfig config;

        public LifecycleDelegate(Context applicationContext, ConnectionConfig config, ShutdownStep listener) {
            this.context = applicationContext;
            this.listener = listener;
            this.config = config;
        }

        @Override
        public void init(final InitCallback callback) {
            // Relays completion and errors to the given callback unchanged.
            this.listener.init(new InitCallback() {
                @Override
                public void onComplete() {
                    callback.onComplete();
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }
            });
        }

        @Override
        public AccountInfo getAccountInfo() {
            return listener.getAccountInfo();
        }

        @Override
        public void onInit() {
            SdkManager.this.setupComponents(this.context, this.config);
            this.listener.onInit();
        }

        @Override
        public void onShutdown() {
            // The caller's shutdown runs first, then stored preferences and the cache are cleared
            // and the SDK language is reset.
            listener.onShutdown();
            SdkManager.this.destroy();
            com.evdedex.infra.utils.SdkLanguage.getInstance().reset();
        }

        @Override
        public void shutdown(final VoidCallback callback) {
            // The outer callback completes only after logout cleanup, so callers see the brand
            // registry, push registry, cache and worker queue already cleared.
            this.listener.shutdown(new VoidCallback() {
                @Override
                public void onComplete() {
                    LpLog.debug(TAG, "Shutting down for logout...");
                    SdkManager.this.cleanupOnLogout();
                    callback.onComplete();
                }
            });
        }
    }
}
