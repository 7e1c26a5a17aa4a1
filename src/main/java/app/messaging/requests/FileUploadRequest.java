/*
 * Posts a serialized event request as JSON to the consumer messaging REST endpoint. The endpoint's
 * address comes from an UploadConfig. The config's host, account and consumer fields are read when
 * execute runs, so they must be filled by UploadConfig.update first. The outcome is only logged
 * and is not passed back to any caller.
 */
package app.messaging.requests;

import android.net.Uri;

import app.api.requests.BaseRequest;
import sdk.core.ResultCallback;
import sdk.core.Task;
import app.logging.LpLog;
import app.net.http.HttpSender;
import body.RepeatableBody;
import request.PostRequest;
import app.sdk.infra.network.upload.BaseUploadRequest;
import app.messaging.requests2.PublishEventRequest;

public class FileUploadRequest extends BaseUploadRequest implements Task {
    private final BaseRequest fileData;
    private final UploadConfig uploadConfig;

    public FileUploadRequest(UploadConfig config, PublishEventRequest fileData) {
        this.uploadConfig = config;
        this.fileData = fileData;
    }

    @Override
    public void execute() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(String.format("https://%1$s/rest_api/account/%2$s/messaging/consumer/%3$s", uploadConfig.host, uploadConfig.accountId, uploadConfig.consumerId));

        PostRequest request = new PostRequest(uriBuilder.build().toString());
        request.setBody(new RepeatableBody() {
            @Override
            public String get() {
                // The body text is produced by the inherited serialize applied to fileData each
                // time the body is read.
                return serialize(fileData);
            }

            @Override
            public String getContentType() {
                return "application/json";
            }
        });

        request.setHeaders(uploadConfig.headers);
        // The timeout is fixed at 30 seconds; UploadConfig carries no timeout.
        request.setTimeout(30000);

        LpLog.debug("SendFileRequestRest", "Sending upload file to swift: ");

        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                // A successful response is logged and nothing else happens.
                LpLog.debug("SendFileRequestRest", "Rest response: " + result);
            }

            @Override
            public void onError(Exception error) {
                // errors are ignored
            }
        });

        HttpSender.send(request);
    }
}
