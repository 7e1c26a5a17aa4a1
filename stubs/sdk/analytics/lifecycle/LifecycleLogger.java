// A stand-in for the analytics SDK's lifecycle and page-state logger (not served by Maven Central).
// It writes the calls to the Android log.
package sdk.analytics.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class LifecycleLogger {
    private static final String TAG = "LifecycleLogger";

    private LifecycleLogger() {}

    public static void setup(Context context) {
        Log.d(TAG, "setup");
    }

    public static void pause() {
        Log.d(TAG, "pause");
    }

    public static void resume(Activity activity, Map<String, ?> data) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName() + " " + data);
    }

    public static void trackState(String state, Map<String, ?> data) {
        Log.d(TAG, "state " + state + " " + data);
    }
}
