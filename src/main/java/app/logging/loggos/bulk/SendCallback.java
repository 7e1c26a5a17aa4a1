/*
 * Listener for a batch upload's result; onError receives the unsent messages and the failure.
 */
package app.logging.loggos.bulk;

import app.logging.loggos.LogMessage;

import java.util.List;

public interface SendCallback<E extends Throwable> {

    public void onSuccess();
    public void onError(List<LogMessage> messages, E exception);

}
