/*
 * Fetches a conversation's message history from the account's msgHist host and parses the records
 * into event envelopes. The envelopes are grouped by dialog id and each group is stored through
 * dialogStore. One overall success or failure is then reported to errorListener. execute deletes
 * the dialog state right after sending. Every completion path (empty body, parse error, HTTP error
 * or the aggregated store result) releases the dialog state before notifying. Success is reported
 * only when no dialog's store call reported false.
 */
package app.messaging.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.app.api.protocol.notification.EventEnvelope;
import app.sdk.api.protocol.MessageEventParser;
import sdk.core.ResultCallback;
import app.logging.LpLog;
import app.net.http.HttpSender;
import request.GetRequest;
import request.HttpRequest;
import conversation.control.ActionType;
import conversation.control.ConversationController;
import app.sdk.messaging.command.BaseRequest;
import app.chat.model2.DialogRecord;

import com.evdedex.infra.utils.ResultCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncaHistoryRequest extends BaseRequest {
    private static final String TAG = "g";

    public IncaHistoryRequest(ConversationController controller, String brandId, String dialogId, String accountId, String consumerId, boolean bFullHistory) {
        super(controller, brandId, dialogId, accountId, consumerId, bFullHistory);
    }

    private void completeSuccess() {
        releaseDialog();

        if (errorListener != null) {
            errorListener.onSuccess();
        }
    }

    /**
     * Both dialog-state helpers skip an empty dialogId, so a request without a dialog id never
     * touches dialogStore state.
     */
    private void releaseDialog() {
        if (!TextUtils.isEmpty(dialogId)) {
            controller.dialogStore.releaseDialogState(dialogId);
        }
    }

    private void deleteDialog() {
        if (!TextUtils.isEmpty(dialogId)) {
            controller.dialogStore.deleteDialogState(dialogId);
        }
    }

    @Override
    public void execute() {
        // With no msgHist value, execute returns without sending anything or calling
        // errorListener.
        String host = controller.brandStore.getAccountValue(brandId, "msgHist");

        if (!TextUtils.isEmpty(host)) {

            String path = "/messaging_history/api/account/" + brandId + "/conversations/conversation/content/" + "search";
            Uri uri = Uri.parse(String.format("https://" + "%s" + "%s", host, path));

            Uri.Builder uriBuider = uri.buildUpon();
            uriBuider.appendQueryParameter("conversationId" ,dialogId);
            uri = uriBuider.build();

            LpLog.debug(TAG, "Getting inca messages url " + uri.toString());

            HttpRequest request = new GetRequest(uri.toString());

            // The bearer token is read from the account at execute time, so it reflects the token
            // held when the request is built.
            request.addHeader("Authorization", "Bearer " + controller.brandStore.getAccount(brandId).getToken());
            request.setHeaders(controller.brandStore.getAccountNames(brandId));

            request.setTimeout(30 * 1000);

            request.setCallback(new ResultCallback<String, Exception>() {
                @Override
                public void onSuccess(String response) {
                    LpLog.debug(TAG, "onSuccess with INCA history response details " + response);
                    // An empty body is reported as a failure, which also releases the dialog
                    // state.
                    if (TextUtils.isEmpty(response)) {
                        failRequest();
                        return;
                    }

                    try {
                        JSONObject jResult = new JSONObject(response);

                        // optJSONArray yields null when the key is missing or not an array; that
                        // value is handed to the parser as is.
                        JSONArray jarrRecords = jResult.optJSONArray("messageEventRecords");

                        ArrayList<EventEnvelope> eventEnvelopes = new MessageEventParser(jarrRecords).parse();

                        // A JSONException is logged and reported as a failure.
                        sendMessagesByDialog(eventEnvelopes);
                    } catch (JSONException e) {
                        LpLog.error(TAG, e);
                        failRequest();
                    }
                }

                @Override
                public void onError(Exception e) {
                    LpLog.error(TAG, "Exception " + e.getMessage());

                    failRequest();
                }
            });

            HttpSender.send(request);
            // Runs as soon as send is called, not from a callback; the callbacks later only
            // release the state.
            deleteDialog();
        }
    }

    /**
     * Releases the dialog state before notifying, and always reports the action as QUERY_MESSAGES
     * with a generic exception.
     */
    private void failRequest() {
        releaseDialog();
        if (errorListener != null) {
            errorListener.onFailure(ActionType.QUERY_MESSAGES, new Exception("unexpected QueryMessages"));
        }
    }

    private void sendMessagesByDialog(ArrayList<EventEnvelope> events) {
        // Key is dialog ID, Value is Array of messages related to the dialog
        final HashMap<String, ArrayList<EventEnvelope>> sendMessagesMapDialog = new HashMap<String, ArrayList<EventEnvelope>>();

        // Make sure the default dialog always has an entry
        sendMessagesMapDialog.put(dialogId, new ArrayList<EventEnvelope>());

        for(EventEnvelope envelope: events) {
            // Envelopes without a dialog id are rewritten to the request's dialog. This mutates
            // the envelope itself before grouping.
            if (TextUtils.isEmpty(envelope.dialogId)) {
                LpLog.warnLabeled(TAG, "MULTI_DIALOG_FLOW", "Dialog ID of message is empty after fetching from INCA");
                envelope.dialogId = dialogId;
            }
            // For dialogId "d" and envelopes with ids "", "x" and "d", the map becomes d to
            // [first, third] and x to [second].
            ArrayList<EventEnvelope> dialogMessagesList = sendMessagesMapDialog.get(envelope.dialogId);
            if (dialogMessagesList == null) {
                dialogMessagesList = new ArrayList<EventEnvelope>();
                sendMessagesMapDialog.put(envelope.dialogId, dialogMessagesList);
            }

            dialogMessagesList.add(envelope);
        }

        // The listener ANDs all reported values and skips nulls. For example, [true, null]
        // succeeds while [true, false] leads to failRequest.
        ResultCollector resultAggregator = new ResultCollector(new ResultCollector.Listener<Boolean>() {
            @Override
            public void onAllReported(ArrayList<Boolean> results) {
                boolean result = true;
                for (Boolean success : results) {
                    if(success != null) {
                        result &= success;
                    }
                }

                if (result) {
                    completeSuccess();
                } else {
                    failRequest();
                }
            }
        });

        // Send the messages of each dialog separately
        Set<String> dialogsIds = sendMessagesMapDialog.keySet();
        for(String dialogId: dialogsIds) {
            // Each dialog key gets its own slot, which is filled with true or false by that
            // dialog's store callback.
            final ResultCollector.Slot<Boolean> completion = resultAggregator.newSlot();

            ArrayList<EventEnvelope> messages = sendMessagesMapDialog.get(dialogId);
            // An empty list is still sent to the store; the warning is the only difference.
            if(messages.size() == 0) {
                LpLog.warnLabeled(TAG, "MULTI_DIALOG_FLOW", "Received empty messages list.");
            }

            // Every group is sent with the flag true and the request's consumerId. Only the
            // DialogRecord callback's outcome is used.
            controller.dialogStore.sendMessagesToDialog(dialogId, messages, true, consumerId, new ResultCallback<DialogRecord, Exception>() {
                @Override
                public void onSuccess(DialogRecord result) {
                    completion.report(true);
                }

                @Override
                public void onError(Exception error) {
                    completion.report(false);
                }
            });
        }
    }
}
