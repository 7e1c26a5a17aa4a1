/*
 * Downloads the configuration JSON for the target's brand ids from its CDN domain and acts on it
 * inside the request callback. A non-empty reply stores the photo sharing flag and records the
 * minimum SDK version in the account settings. The task succeeds only if the running SDK meets
 * that version and fails with VERSION otherwise. Empty replies, parse errors and request errors
 * other than an unverified SSL peer all let the flow continue with success; an unverified peer
 * fails with INVALID_CERTIFICATE.
 */
package app.task;

import android.text.TextUtils;

import app.chat.model2.LoginTimer;
import app.logging.LpLog;
import config.ConfigurationRequest;
import app.prefs.PrefsManager;
import app.session.AccountManager;
import messaging.session.DomainConfigApi;
import conversation.control.SessionErrorType;
import sdk.core.ResultCallback;

import com.evdedex.infra.utils.Versions;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetch the current SDK configuration from the CDN server, store the photo sharing flag
 * and check the minimum SDK version.
 * <p>
 * An SSLPeerUnverifiedException fails the task; any other error is ignored and the task completes.
 */
public class ConfigurationFetcherTask extends CallbackTask {
    private static final String TAG = "ConfigurationFetcherTask";

    private final AccountManager store;

    public ConfigurationFetcherTask(AccountManager store) {
        this.store = store;
    }

    @Override
    public void execute() {
        LpLog.debug(TAG, "Running configuration check task...");

        // Start checking the configuration from the cdn
        LoginTimer.startConfigurationFetcherTask();

        final List<String> brandIdList = store.getAccountNames(targetKey);
        // The CDN domain is read from the stored account values under the leCdnDomain key.
        final String cdnUrl = store.getAccountValue(targetKey, "leCdnDomain");

        new ConfigurationRequest(cdnUrl, brandIdList, new ResultCallback<String, Exception>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Got a reply from the configuration server, continue with following actions and complete task
                    if (!TextUtils.isEmpty(result)) {

                        // parse json from received data
                        final JSONObject configurationJSON = new JSONObject(result);

                        // store configuration data
                        storePhotoSharingFlag(configurationJSON);

                        // getString throws JSONException if the key is absent, and the catch below
                        // turns that into success; by then the photo sharing flag has already been
                        // stored.
                        String minSdkVersion = configurationJSON.getString("android_SDK_min_version");

                        LpLog.debug(TAG, "onSuccess: Checking SDK version against version from lp-cdn");

                        DomainConfigApi accountSettings = store.getAccountSettings(targetKey);
                        // The minimum version is saved before the check, so it is recorded whether
                        // or not the check passes.
                        accountSettings.setMinSdkVersion(minSdkVersion);
                        if (Versions.isSdkAtLeast(minSdkVersion)) {
                            LpLog.debug(TAG, "Build version is OK");
                            // The timer is ended only on this path; the failure and skip branches
                            // report without ending it.
                            LoginTimer.endConfigurationFetcherTask();
                            listener.onSuccess();
                        } else {
                            String errorMessage = "Current SDK version is smaller than the one from the server "
                                    + "(" + minSdkVersion + "). SDK will not connect. Please upgrade SDK. ";
                            // Example: a server minimum above the running SDK version lands here
                            // and stops the flow with a VERSION error.
                            listener.onFailure(SessionErrorType.VERSION, new Exception(errorMessage));
                        }
                    } else {
                        // empty reply: skip this step and continue
                        listener.onSuccess();
                    }
                } catch (NullPointerException | JSONException e) {
                    // skip this step and continue
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                // Only a certificate verification failure is reported as a failure; any other
                // exception reports success and keeps the flow going.
                if (e instanceof SSLPeerUnverifiedException) {
                    listener.onFailure(SessionErrorType.INVALID_CERTIFICATE, e);
                } else {
                    listener.onSuccess();
                }
            }
        }).execute();
    }

    /**
     * The flag defaults to true, so a reply without enablePhotoSharing stores true; a value
     * present in the JSON overwrites the default before it is saved to app-level preferences.
     */
    private void storePhotoSharingFlag(JSONObject configurationJSON) {
        boolean enablePhotoSharing = true;

        try {
            enablePhotoSharing = configurationJSON.getBoolean("enablePhotoSharing");
            LpLog.debug(TAG, "onSuccess: configuration enablePhotoSharing is: " + enablePhotoSharing);
        } catch (JSONException jsonException) {
            LpLog.warn(TAG, "getPhotoSharingEnabledConfiguration: photo sharing enabled parameter does not exist in configuration json");
        }

        PrefsManager.getInstance().putBoolean("kill_switch_photo_sharing_enabled_preference_key", "appLevelPreferences", enablePhotoSharing);
    }

    @Override
    public String getTaskName() {
        return "ConfigurationFetcherTask";
    }
}
