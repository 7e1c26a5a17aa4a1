/*
 * Implements LogPrinter by forwarding each tag and message unchanged to the matching
 * android.util.Log level (w, i, e, d).
 */
package app.logging;

import android.util.Log;

public class AndroidLogPrinter implements LogPrinter{


    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
