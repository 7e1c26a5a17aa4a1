/*
 * Holds the inputs of a request that loads one dialog's messages: the controller, the brand,
 * dialog, account and consumer ids, and whether the full history is wanted. All are set once at
 * construction.
 */
package app.sdk.messaging.command;

import app.task.ErrorCallbackTask;
import conversation.control.ConversationController;

/**
 * Base of the requests that load a dialog's messages; the outcome goes to the error listener.
 */
public abstract class BaseRequest extends ErrorCallbackTask {
    protected final ConversationController controller;
    protected final String brandId;
    protected final String dialogId;
    protected final String accountId;
    protected final String consumerId;
    protected final boolean fullHistory;

    /**
     * Only subclasses can build one, and every field is final, so the dialog and consumer a
     * request targets stay fixed once it exists.
     */
    protected BaseRequest(ConversationController controller, String brandId, String dialogId, String accountId, String consumerId, boolean fullHistory) {
        this.controller = controller;
        this.brandId = brandId;
        this.dialogId = dialogId;
        this.accountId = accountId;
        this.consumerId = consumerId;
        this.fullHistory = fullHistory;
    }
}
