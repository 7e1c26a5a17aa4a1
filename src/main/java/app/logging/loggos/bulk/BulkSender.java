/*
 * Base for batch uploaders; it holds the callback that subclasses notify, which stays null until
 * setCallback runs.
 */
package app.logging.loggos.bulk;

import app.logging.loggos.LogMessage;

import java.util.List;

public abstract class BulkSender {

    protected SendCallback callback;

    public abstract void sendBulk(String domain, List<LogMessage> messages, List<String> headers);

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }
}
