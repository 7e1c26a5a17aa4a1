/*
 * Fetches one page of the consumer's conversation metadata over HTTP and hands the parsed records
 * to the callback. execute looks up the brand's history host and builds the search URL from the
 * end time, parent id and offset given to the constructor. It then attaches the bearer and account
 * headers and hands the request to HttpSender. The result or any error reaches the single callback
 * passed in. Each instance holds fixed parameters, so another page needs another instance.
 */
package chat.sdk.messaging.network.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.chat.event.SimpleConversation;
import app.chat.model2.HistoryResponse;
import app.net.http.HttpSender;
import conversation.control.ConversationController;
import request.GetRequest;
import sdk.core.ResultCallback;
import sdk.core.Task;

/**
 * Lists the consumer's earlier conversations from the history service, up to the given end
 * time.
 */
public class IncaConversationListRequest implements Task {
    private final ConversationController controller;
    private final String brandId;
    private final long parentId;
    private final long endTime;
    private final int offset;
    private final ResultCallback<ArrayList<SimpleConversation>, Exception> callback;

    public IncaConversationListRequest(ConversationController controller, String brandId, long parentId, long endTime, int offset,
                                       ResultCallback<ArrayList<SimpleConversation>, Exception> callback) {
        this.controller = controller;
        this.brandId = brandId;
        this.parentId = parentId;
        this.endTime = endTime;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public void execute() {
        String host = controller.brandStore.getAccountValue(brandId, "msgHist");
        // Without a host no URL can be built, so the callback gets an error at once and no request
        // is sent.
        if (TextUtils.isEmpty(host)) {
            callback.onError(new IllegalStateException("no history domain for " + brandId));
            return;
        }
        // Uri.Builder encodes the query values; for example endTime 5000, parentId 7 and offset 20
        // end the URL with ?endTime=5000&parentId=7&offset=20.
        String url = Uri.parse("https://" + host + "/messaging_history/api/account/" + brandId + "/conversations/consumer/metadata/search")
                .buildUpon()
                .appendQueryParameter("endTime", String.valueOf(endTime))
                .appendQueryParameter("parentId", String.valueOf(parentId))
                .appendQueryParameter("offset", String.valueOf(offset))
                .build().toString();
        GetRequest request = new GetRequest(url);
        request.addHeader("Authorization", "Bearer " + controller.brandStore.getAccountSecret(brandId));
        request.setHeaders(controller.brandStore.getAccountNames(brandId));
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                // The raw body is parsed inside this callback, so the caller receives only the
                // record list and never the response text.
                callback.onSuccess(new HistoryResponse(response).getRecords());
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
        HttpSender.send(request);
    }
}
