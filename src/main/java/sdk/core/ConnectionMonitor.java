/*
 * Watches Android connectivity broadcasts and turns changes in network availability into local
 * "CONNECTION_CONNECTED" or "CONNECTION_DISCONNECTED" broadcasts. Construction registers at once;
 * unregister or stop detaches the receiver and drops it, and a later register creates a fresh one.
 * The inner receiver remembers the last known state and broadcasts only when a new availability
 * check differs from it. Every check reads the application context from SdkManager.instance, so
 * that context must be set before registering.
 */
package sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sdk.core.lifecycle.events.LifecycleObserver;
import app.logging.LpLog;

public class ConnectionMonitor implements LifecycleObserver {

    private static final String TAG = "n";
    private ConnectivityReceiver receiver;

    ConnectionMonitor() {
        register();
    }

    /**
     * Check if the network is up or down
     */
    public static boolean isNetworkAvailable() {
        // Without an application context the network is reported as unavailable.
        Context appContext = SdkManager.instance.getContext();
        boolean isConnected = false;
        if (appContext != null) {
            ConnectivityManager cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A connecting network counts as available, so a link that is still coming up already
            // reports true.
            if (networkInfo != null
                    && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
            LpLog.debug(TAG, "isNetworkAvailable: isConnected = " + isConnected);
            LpLog.debug(TAG, "isNetworkAvailable: networkInfo = " + networkInfo);
            return isConnected;
        } else {
            LpLog.debug(TAG, "isNetworkAvailable: app context is null!");
        }

        return false;
    }

    /**
     * Register the connectivity receiver which listens for the network status changes
     */
    public void register() {
        // Reuses a live receiver; after unregister the field is null, and a new receiver starts
        // from a fresh availability check.
        if (receiver == null) {
            receiver = new ConnectivityReceiver();
            LpLog.debug(TAG, "creating new receiver");
        }

        // Register receiver.
        receiver.register(SdkManager.instance.getContext());
    }

    /**
     * Stop listening for network status
     */
    public void stop() {
        unregister();
    }

    public void unregister() {
        // Unregister receiver.
        if (receiver != null) {
            LpLog.debug(TAG, "un-registering the receiver");
            // Unregistering a receiver the context does not hold throws IllegalArgumentException;
            // it is logged and the receiver is still dropped.
            try {
                SdkManager.instance.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LpLog.error(TAG, "Failed to un-register connection receiver. Reason: " + e);
            }
            receiver = null;
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        private final IntentFilter filter = new IntentFilter();
        /**
         * The last availability seen, compared with each new check so that only transitions are
         * broadcast.
         */
        private boolean lastConnected;

        public ConnectivityReceiver() {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        /**
         * Register this broadcastReceiver,
         * and fire {@link #onReceive(Context, android.content.Intent)} with its already current status.
         */
        public void register(Context context) {
            // registerReceiver returns the sticky intent matching the filter if one exists,
            // otherwise null, which onReceive ignores.
            Intent intent = context.registerReceiver(this, filter);
            // Seeding lastConnected before the manual onReceive means registration broadcasts only
            // if the state flips between the two checks; online at both checks gives no broadcast.
            lastConnected = isNetworkAvailable();
            onReceive(context, intent);
            LpLog.debug(TAG, "RegisteredReceiver, currentStatus = " + intent);
            LpLog.debug(TAG, "RegisteredReceiver, lastConnectionState = " + lastConnected);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isConnected = isNetworkAvailable();
                LpLog.debug(TAG, "isConnected " + isConnected);
                LpLog.debug(TAG, "lastConnectionState " + lastConnected);
                // If lastConnected is true and the new check is false, CONNECTION_DISCONNECTED is
                // sent and false is stored; repeated broadcasts with no change send nothing.
                if (lastConnected != isConnected) {
                    lastConnected = isConnected;
                    sendConnectionBroadcast(lastConnected);
                    LpLog.info(TAG, "Getting broadcast with action " + intent.getAction() + ", connected = " + lastConnected);
                }
            }
        }

        private void sendConnectionBroadcast(boolean connected) {
            com.evdedex.infra.utils.LocalBroadcasts.send(connected ? "CONNECTION_CONNECTED" : "CONNECTION_DISCONNECTED");
        }
    }
}
