/*
 * Runs on the SDK worker when the INCA conversation list request fails: it logs the error message
 * and resumes fetchHistoryMessages with the notification's items and no deletion list.
 */
package app.cqm.conversation;

import app.logging.LpLog;

class ConversationListErrorTask implements Runnable {

    final ConversationListCallback callback;
    final Exception exception;

    ConversationListErrorTask(ConversationListCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        LpLog.warn(
                "inca Dialog list: ",
                "Error while trying to receive conversation list from INCA. error: " + exception.getMessage()
        );
        callback.handler.fetchHistoryMessages(callback.list, null);
    }
}
