/*
 * Wraps a listener in a BroadcastReceiver registered with the LocalBroadcastManager of the SDK
 * manager's context, for the actions gathered by the builder. build registers the handle at once,
 * and register and unregister can then be called in any order: the registered flag makes repeats
 * no-ops, and both are synchronized so concurrent calls see one state.
 */
package sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A registered receiver of the SDK's in-process broadcasts; build() registers it.
 */
public class BroadcastReceiverHandle {

    public interface BroadcastListener {
        void onReceive(Context context, Intent intent);
    }

    public static class BroadcastReceiverBuilder {
        /**
         * The handle keeps this same filter object, so actions added through the builder after
         * build also reach the filter the handle registers with.
         */
        private final IntentFilter filter = new IntentFilter();

        public BroadcastReceiverBuilder addAction(String action) {
            filter.addAction(action);
            return this;
        }

        public BroadcastReceiverHandle build(BroadcastListener listener) {
            BroadcastReceiverHandle handle = new BroadcastReceiverHandle(filter, listener);
            handle.register();
            return handle;
        }
    }

    private final IntentFilter filter;
    private final BroadcastReceiver receiver;
    private boolean registered;

    private BroadcastReceiverHandle(IntentFilter filter, final BroadcastListener listener) {
        this.filter = filter;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onReceive(context, intent);
            }
        };
    }

    public synchronized void register() {
        if (!registered) {
            LocalBroadcastManager.getInstance(SdkManager.instance.getContext()).registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            LocalBroadcastManager.getInstance(SdkManager.instance.getContext()).unregisterReceiver(receiver);
            registered = false;
        }
    }
}
