/*
 * Uploads a raw byte array with an HTTP PUT and relays the result to the callback given at
 * construction. execute builds the URL from host, path and the signed-URL parameters, then
 * attaches the body, headers and timeout. It then hands the request to HttpSender. The callback
 * sees exactly the result or error the request reports.
 */
package app.messaging.requests;

import android.net.Uri;

import app.chat.event.SignedUrlParams;
import sdk.core.ResultCallback;
import sdk.core.Task;
import app.logging.LpLog;
import app.net.http.HttpSender;
import body.NonRepeatableBody;
import request.PutRequest;

import java.util.List;

public class ByteUploadRequest implements Task {
    private static final String TAG = "k";

    private List<String> headers;
    private SignedUrlParams uriDecorator;
    private String path;
    private ResultCallback callback;
    private String host;
    private byte[] data;
    /**
     * The default of 30000 ms applies whenever the constructor receives a null timeout.
     */
    private int timeoutMs = 30000;

    public ByteUploadRequest(String host,
                             String path,
                             SignedUrlParams uriDecorator,
                             List<String> headers,
                             ResultCallback callback,
                             byte[] data,
                             Integer timeout) {
        this.path = path;
        this.uriDecorator = uriDecorator;
        this.callback = callback;
        this.host = host;
        this.data = data;
        this.headers = headers;
        if (timeout != null) {
            this.timeoutMs = timeout;
        }
    }

    @Override
    public void execute() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https");
        // Host and path are joined into one path string, so "h" and "/p" give "h/p" after the
        // https scheme.
        uriBuilder.path(host + path);

        // The decorator writes its parameters into the builder before build, so they appear in the
        // final URL.
        uriDecorator.appendTo(uriBuilder);

        PutRequest request = new PutRequest(uriBuilder.build().toString());
        request.setBody(new NonRepeatableBody() {
            @Override
            public byte[] get() {
                return data;
            }

            @Override
            public String getContentType() {
                return "text/plain";
            }
        });

        request.setHeaders(headers);
        request.setTimeout(timeoutMs);

        LpLog.debug(TAG, "Sending upload file to swift with timeout: " + timeoutMs);

        // The wrapper forwards both outcomes unchanged, so the caller's callback sees the raw
        // String result or exception.
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
            }
        });

        HttpSender.send(request);
    }
}
