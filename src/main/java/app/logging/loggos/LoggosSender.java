/*
 * Buffers LogMessages in a bounded, newest-first queue and uploads them as one batch through a
 * BulkSender. init stores the target id, domain and headers and persists the first two; the
 * constructor reloads those two from preferences, so a new instance can upload before init runs
 * again, though headers stay null until then. Uploads start only from sendMessage, at most once an
 * hour as tracked by a persisted timestamp. Failed batches return to the head of the queue through
 * the callback that init installs. queueLock guards every access to pendingMessages.
 */
package app.logging.loggos;

import android.text.TextUtils;

import sdk.core.ConnectionMonitor;
import app.logging.LpLog;
import app.logging.loggos.bulk.BulkSender;
import app.logging.loggos.bulk.LoggosBulkSender;
import app.logging.loggos.bulk.SendCallback;
import app.prefs.PrefsManager;

import com.evdedex.infra.utils.LocalBroadcasts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class LoggosSender implements SendCallback<Exception> {

    public static final String TAG = "a";

    /**
     * With 100 messages queued, a new one first removes the tail entry, the oldest, and then goes
     * to the head, so the size stays at 100.
     */
    private final static int MAX_MESSAGES_QUEUE_SIZE = 100;

    private BulkSender bulkSender = new LoggosBulkSender();

    private String domain;

    private String targetId;
    /**
     * Epoch millis of the last batch send; canSendError reloads it from preferences.
     */
    private long lastErrorSentTime;

    private final Object queueLock = new Object();
    private LinkedList<LogMessage> pendingMessages = new LinkedList<LogMessage>();


    private List<String> headers;

    public LoggosSender(){
        loadConfig();
    }

    private void addToQueue(LogMessage message) {
        synchronized (queueLock) {
            if (pendingMessages.size() >= MAX_MESSAGES_QUEUE_SIZE) {
                pendingMessages.removeLast();
            }
            pendingMessages.addFirst(message);
        }
    }

    private void sendAllQueued() {
        if (isNetworkAvailable() && canSendError()) {
            // The queue is emptied before sending, so messages that arrive during the send start a
            // new batch; on failure the init callback puts this batch back ahead of them.
            List<LogMessage> tempList = new ArrayList<>();
            LpLog.debug(TAG, "sendAllQueue: Start: " + System.currentTimeMillis());
            synchronized (queueLock) {
                LpLog.debug(TAG, "sendAllQueue: Copy message list and clear " + pendingMessages.size() + " messages");
                tempList.addAll(pendingMessages);
                pendingMessages.clear();

                LpLog.debug(TAG, "sendAllQueue: Sending all repository, " + tempList.size() + " messages");
                bulkSender.sendBulk(domain, tempList, headers);
                // The time is recorded when the send is issued, not when it succeeds, so a failed
                // batch also waits a full hour.
                lastErrorSentTime = System.currentTimeMillis();
                // Stored under the key prefs_key_last_time_error_sent$$default_brand, because
                // PrefsManager takes the brand argument first; canSendError reads it back with the
                // same argument order.
                PrefsManager.getInstance().putLong("prefs_key_last_time_error_sent", "default_brand", lastErrorSentTime);
            }
            LpLog.debug(TAG, "sendAllQueue: End: " + System.currentTimeMillis());
        } else {
            LpLog.debug(TAG, "sendAllQueue: Network is not available or didn't pass enough time for next sending. Didn't send messages");
        }
    }

    /**
     * Fills only fields that are still null.
     */
    private void loadConfig(){
        if(domain == null){
            domain = PrefsManager.getInstance().getString("prefs_key_loggos_domain", "default_brand", null);
            LpLog.debug(TAG, "validateDomainAndBrand: Get domain from preferences: " + domain);
        }
        if(targetId == null){
            targetId = PrefsManager.getInstance().getString("prefs_key_loggos_targetid", "default_brand", null);
            LpLog.debug(TAG, "validateDomainAndBrand: Get targetId from preferences: " + targetId);
        }
    }

    public void sendMessage(LogMessage message){
        LpLog.debug(TAG, "sendMessageImmediately: Sending message");
        if(message == null){
            LpLog.debug(TAG, "sendMessage: log message is null. Did not send to Loggos");
            return;
        }
        // The upload path needs domain, targetId and network; otherwise the message is only
        // queued, without an accountId.
        if(domain != null && targetId != null && isNetworkAvailable()){
            if(TextUtils.isEmpty(message.getAccountId())){
                message.setAccountId(targetId);
            }

            addToQueue(message);

            // sendAllQueued may still decline under the hourly limit, leaving this message in the
            // queue.
            sendAllQueued();
        } else {
            LpLog.debug(TAG, "sendMessage: log sender is not initialized yet. Store the message for future sending");
            addToQueue(message);
        }

    }

    /**
     * Overwrites the config on every call and persists it so that loadConfig can restore it. The
     * callback set here replaces any earlier one; its onError puts the failed messages back at the
     * head of the queue and also reacts to SSLPeerUnverifiedException.
     */
    public void init(String targetId, String domain, List<String> headers){

        // Headers are kept only in memory, so after a restart they are null until init runs again.
        this.targetId = targetId;
        this.domain = domain;
        this.headers = headers;
        bulkSender.setCallback(new SendCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(List list, Throwable throwable) {
                synchronized (queueLock) {
                    // addAll at index 0 keeps the batch in its original order ahead of newer
                    // messages; this re-insert is not capped by MAX_MESSAGES_QUEUE_SIZE.
                    pendingMessages.addAll(0, list);
                }
                if(throwable instanceof SSLPeerUnverifiedException){
                    LocalBroadcasts.send("certificate_error_action");
                }
            }
        });

        LpLog.debug(TAG, "init: save domain: "+this.domain+", targetId: "+this.targetId+" to prefs");

        PrefsManager.getInstance().putString("prefs_key_loggos_domain", "default_brand", this.domain);
        PrefsManager.getInstance().putString("prefs_key_loggos_targetid", "default_brand", this.targetId);
    }

    private boolean isNetworkAvailable(){
        return ConnectionMonitor.isNetworkAvailable();
    }

    public void addMessage(LogMessage message) {
        if(message == null){
            LpLog.debug(TAG, "addMessage: log message is null. Did not send to Loggos");
            return;
        }

        // Messages queued before targetId is known keep an empty accountId; nothing in this class
        // fills it later.
        if(TextUtils.isEmpty(message.getAccountId()) && targetId != null){
            message.setAccountId(targetId);
        }

        addToQueue(message);
    }

    public boolean canSendError(){
        lastErrorSentTime = PrefsManager.getInstance().getLong("prefs_key_last_time_error_sent", "default_brand", 0l);
        // 3600000 ms is one hour, and the gap must exceed it: after a send at time T, the next is
        // allowed only from T plus 3600001 ms. The stored default of 0 lets the first send pass.
        boolean result = System.currentTimeMillis() - lastErrorSentTime > 3600000L;
        if(!result){
            LpLog.debug(TAG, "Time from last error is less than 3600000 millis. No need to send to loggos");
        }
        return result;
    }


    //Implement SendCallback

    @Override
    public void onSuccess() {
        LpLog.debug(TAG, "onSuccess: Messages sent successfully");
    }

    @Override
    public void onError(List<LogMessage> messages, Exception exception) {
        LpLog.debug(TAG, "onError: Error sending messages. Add them back to top of stack (exception: "+exception+")");
        // add the unsent messages to the stack top again
        synchronized (queueLock) {
            // Same head re-insert as the callback set in init, but without the certificate
            // broadcast.
            pendingMessages.addAll(0, messages);
        }
    }
}
