// A stand-in for the crash-reporting and network-monitoring SDK that the app reports to (not served
// by Maven Central). It writes what it is given to the Android log; nothing leaves the device.
package sdk.crash.reporting;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    public enum Level { Info, Error }

    private CrashReporter() {}

    public static void start(Context context, String apiKey) {
        Log.i(TAG, "start");
    }

    public static void logException(Throwable e) {
        Log.w(TAG, "exception", e);
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.d(TAG, "breadcrumb " + breadcrumb);
    }

    public static void logEvent(String name, Level level, Map<String, ?> data) {
        Log.println(level == Level.Error ? Log.ERROR : Log.INFO, TAG, name + " " + data);
    }

    public static void addExtraData(String key, String value) {
        Log.d(TAG, "extra " + key + "=" + value);
    }

    public static void logNetworkCall(String url, String protocol, long startMs, long endMs, int statusCode,
                                      long requestLength, long responseLength, Exception exception,
                                      Map<String, ?> extraData) {
        Log.d(TAG, protocol + " " + url + " " + statusCode + " " + (endMs - startMs) + " ms");
    }
}
