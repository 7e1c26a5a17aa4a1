package app.session;

import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.ConsumerStore;
import sdk.core.R;
import app.logging.LpLog;
import app.prefs.PrefsManager;
import sdk.core.resources.ColorResolver;

/**
 *
 * This ClientProperties class contains client-level information about
 * the device, OS, SDK version, e.t.c. that is specific to the installed
 * mobile app
 *
 Client properties format:
 {
 type: ".ClientProperties",
 appId: "com.example.mobile.app",
 integration:  "MOBILE_SDK",
 integrationVersion: "2.0.000",
 deviceFamily: "MOBILE",
 os: "ANDROID",
 osVersion: "21",
 features: ["PHOTO_SHARING", "MULTI_DIALOG"],
 timeZone: "Europe/London"
 }
 *
 */

public class ClientProperties implements ConsumerStore {

    private static final String TAG = "c";

    private String appId;
    private JSONObject properties;
    private String sdkVersion;


    public ClientProperties() {
        this(null, null);
    }

    /**
     * Constructor, looks up the IP address of the device and builds the client properties
     * @param appId - if null, then set to stored value, if non-null - store and set
     * @param sdkVersion - if null, then set to stored value, if non-null - store and set
     */
    public ClientProperties(String appId, String sdkVersion) {
        try {
            InetAddress.getLocalHost().getHostAddress();
        } catch(UnknownHostException e) {
            LpLog.error(TAG, "Failed to get ip address, unknown host exception: " + e);
        }

        // The app id and SDK version must be set before buildProperties, because the JSON is built
        // once from the fields.
        setAppId(appId);
        setSdkVersion(sdkVersion);
        // Later calls to setAppId or setSdkVersion do not rebuild it, so toJson keeps the values
        // from construction.
        buildProperties();

        LpLog.warn(TAG, "## DEVICE_FAMILY: " + DeviceFamily.MOBILE.name());
        LpLog.warn(TAG, "## OS_NAME: " + OperatingSystem.ANDROID.name());
        LpLog.warn(TAG, "## OS_VERSION: " + String.valueOf(Build.VERSION.SDK_INT));
        LpLog.warn(TAG, "## INTEGRATION: " + Integration.MOBILE_SDK.name());
        LpLog.warn(TAG, "## OS_VERSION: " + Build.VERSION.CODENAME);
    }

    private void buildProperties() {
        properties = new JSONObject();

        try {
            properties.put("appId",appId);
            properties.put("deviceFamily", DeviceFamily.MOBILE.name());
            properties.put("os", OperatingSystem.ANDROID.name());
            properties.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            properties.put("integration", Integration.MOBILE_SDK.name());
            properties.put("integrationVersion", sdkVersion);
            properties.put("type", ".ClientProperties");

            JSONArray array = new JSONArray();
            // The features array lists these flags in this order, and CO_BROWSE is never included.
            array.put(FeatureFlag.PHOTO_SHARING.name()).
                    put(FeatureFlag.CO_APP.name()).
                    put(FeatureFlag.RICH_CONTENT.name()).
                    put(FeatureFlag.SECURE_FORMS.name()).
                    put(FeatureFlag.AUTO_MESSAGES.name()).
                    put(FeatureFlag.QUICK_REPLIES.name()).
                    put(FeatureFlag.MULTI_DIALOG.name());
            // FILE_SHARING is included only if the toggle is on when the object is built. It is
            // not re-evaluated later.
            if(ColorResolver.getBoolean(R.bool.enable_file_Sharing)) {
                array.put(FeatureFlag.FILE_SHARING.name());
            }
            properties.put("features", array);

            // This uses the device default zone id at build time, e.g. "Europe/London".
            properties.put("timeZone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty value falls back to the stored preference, which defaults to "". A non-empty
     * value replaces the stored one, so it persists for later constructions.
     */
    public void setAppId(String appId) {
        if(TextUtils.isEmpty(appId)) {
            this.appId = PrefsManager.getInstance().getString("APP_ID_PREFERENCE_KEY",
                    "appLevelPreferences", "");
        }
        else {
            this.appId = appId;
            PrefsManager.getInstance().putString("APP_ID_PREFERENCE_KEY", "appLevelPreferences", this.appId);
        }
    }

    /**
     * Return the object model as a JSON string
     * @return JSON formatted client properties model
     */
    public String toJson() {
        return properties.toString();
    }

    public void setSdkVersion(String sdkVersion) {
        if(TextUtils.isEmpty(sdkVersion)) {
            this.sdkVersion = PrefsManager.getInstance().getString("SDK_VERSION_PREFERENCE_KEY",
                    "appLevelPreferences", "");
        }
        else {
            this.sdkVersion = sdkVersion;
            PrefsManager.getInstance().putString("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences", this.sdkVersion);
        }
    }

    /**
     * Only the stored preferences are removed. The in-memory fields and the built JSON keep their
     * values until a new instance is made.
     */
    public void clearAll() {
        PrefsManager.getInstance().remove("APP_ID_PREFERENCE_KEY", "appLevelPreferences");
        PrefsManager.getInstance().remove("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences");
    }

    /**
     * Constant names are sent as strings via name(), so renaming one changes the payload.
     */
    private enum Integration {
        WEB_SDK,
        MOBILE_SDK,
        BRAND_SDK
    }

    private enum DeviceFamily {
        MOBILE,
        TABLET,
        PERSONAL_COMPUTER,
        PDA,
        OTHER,
        UNKNOWN
    }

    private enum OperatingSystem {
        WINDOWS,
        LINUX,
        OSX,
        ANDROID,
        IOS,
        OTHER
    }

    /**
     * Feature flags enumeration, describes the features supported by the SDK
     */
    public enum FeatureFlag {
        CO_BROWSE,
        CO_APP,
        PHOTO_SHARING,
        SECURE_FORMS,
        RICH_CONTENT,
        AUTO_MESSAGES,
        QUICK_REPLIES,
        MULTI_DIALOG,
        FILE_SHARING
    }
}
