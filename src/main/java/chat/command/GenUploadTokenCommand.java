/*
 * Asks the server for an upload token for a file type. execute builds a GenUploadTokenRequest and
 * attaches a callback that logs the result and passes it on to the caller's callback. It then
 * enqueues the request on the shared PushRegistry. Nothing is sent until execute runs.
 */
package chat.command;

import app.logging.LpLog;
import app.sdk.core.network.socket.PushRegistry;
import chat.requests.GenUploadTokenRequest;
import sdk.core.ResultCallback;
import sdk.core.Task;

public class GenUploadTokenCommand implements Task {
    private String accountUrl;
    private String appId;
    private String token;
    private ResultCallback callback;
    private String fileType;

    public GenUploadTokenCommand(String accountUrl, String appId, String token, String fileType, ResultCallback callback) {
        this.accountUrl = accountUrl;
        this.appId = appId;
        this.token = token;
        this.fileType = fileType;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The request takes token before appId, the reverse of this class's constructor order.
        GenUploadTokenRequest cap = new GenUploadTokenRequest(accountUrl, token, appId, fileType);
        cap.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(Object resource) {
                // The caller's callback is called with no null check, so it must be non-null.
                callback.onSuccess(resource);
                LpLog.debug("SendGenUploadTokenCmd", "onSuccess with value: " + resource);
            }

            @Override
            public void onError(Throwable error) {
                LpLog.warn("SendGenUploadTokenCmd", "an error in parsing");
                callback.onError(error);
            }
        });
        PushRegistry.getInstance().enqueue(cap);
    }
}
