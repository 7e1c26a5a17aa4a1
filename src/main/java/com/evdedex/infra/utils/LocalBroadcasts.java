/*
 * Wraps an action, plus optional extras, in an Intent and sends it through LocalBroadcastManager,
 * using the context held by SdkManager.instance.
 */
package com.evdedex.infra.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sdk.core.SdkManager;

/**
 * Sends the SDK's in-process broadcasts.
 */
public final class LocalBroadcasts {

    private LocalBroadcasts() {
    }

    public static void send(String action) {
        send(action, null);
    }

    public static void send(String action, Bundle extras) {
        Intent intent = new Intent(action);
        // Null extras send the bare action.
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(SdkManager.instance.getContext()).sendBroadcast(intent);
    }
}
