package app.sdk.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.SdkManager;

/**
 * The SDK's own settings file (a default name when none is given).
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(String name) {
        prefs = SdkManager.instance.getContext().getSharedPreferences(name != null ? name : "lp_settings", Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
