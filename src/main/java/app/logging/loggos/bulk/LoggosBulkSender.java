/*
 * Turns a batch of LogMessages into a JSON array and posts it, with the caller's headers, to the
 * log endpoint on the given domain. The outcome is reported through the callback inherited from
 * BulkSender.
 */
package app.logging.loggos.bulk;

import android.net.Uri;

import sdk.core.ResultCallback;
import app.logging.LpLog;
import app.logging.loggos.LogMessage;
import app.net.http.HttpSender;
import body.JsonArrayBody;
import request.PostRequest;

import java.util.List;

import org.json.JSONArray;

public class LoggosBulkSender extends BulkSender {

    public static final String TAG = "a";

    @Override
    public void sendBulk(String domain, final List<LogMessage> messages, List<String> headers) {
        // A null domain, a null list or an empty batch is only logged: no request is made and no
        // callback fires.
        if(domain != null && messages != null && !messages.isEmpty()){
            JSONArray jsonArray = new JSONArray();
            for (LogMessage logMessage : messages){
                jsonArray.put(logMessage.toJsonObject());
            }

            String url = String.format("https://%s/api/loggos/log/", domain);

            // Uri.Builder appends appName as an encoded query parameter after the path.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("appName","messaging_SDK_Android");

            PostRequest postRequest = new PostRequest(builder.build().toString());
            JsonArrayBody jsonArrayBody = new JsonArrayBody(jsonArray);
            postRequest.setBody(jsonArrayBody);
            postRequest.setHeaders(headers);
            // messages is captured as final, so onError hands back exactly this batch for
            // re-queuing. callback is read when the response arrives, so a later setCallback
            // applies to it.
            postRequest.setCallback(new ResultCallback<String, Throwable>(){

                @Override
                public void onError(Throwable exception) {
                    LpLog.debug(TAG, "SendBulk onError: "+exception);
                    if (callback != null) {
                        callback.onError(messages, exception);
                    }

                }

                @Override
                public void onSuccess(String result) {
                    // Uses LpLog.info, so each successful upload also enqueues an INFO message for
                    // the next upload.
                    LpLog.info(TAG, "SendBulk onSuccess: Sent to loggos successfully " + result);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

            });
            HttpSender.send(postRequest);
        } else {
            LpLog.debug(TAG, "sendBulk: domain or message is empty. Did not send log");
        }

    }

}
