package com.evdedex.infra.messaging_ui.notification;

import android.content.Context;
import android.content.Intent;

import sdk.core.ConsumerStore;
import app.logging.LpLog;
import sdk.core.infra.notification.NotificationWrapper;
import app.chat.model.PushMessage;

import com.jalvador.android.myvm.feature.evdedex.EvdedexActivity;
import com.jalvador.myvm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum MessageNotifier implements ConsumerStore {

    instance;

    private final static String TAG = MessageNotifier.class.getSimpleName();
    private Map<String, Integer> unreadCounts = new HashMap<>();
    private Map<String, List<PushMessage>> messagesByBrand = new HashMap<>();

    private void addToStore(String brandId, PushMessage pushMsg) {
        List<PushMessage> pushMsgs = messagesByBrand.get(brandId);
        if (pushMsgs == null) {
            pushMsgs = new ArrayList<>();
            messagesByBrand.put(brandId, pushMsgs);
        }
        pushMsgs.add(pushMsg);
    }

    private int updateBadgeCount(String brandId, PushMessage msg) {
        int newBadgeCount;
        if (msg.getPriority() == -1) {
            LpLog.debug(TAG, "No unread messages badge counter in push messages. using fallback.");
            newBadgeCount = 0;
            if (unreadCounts.containsKey(brandId)) {
                newBadgeCount = unreadCounts.get(brandId);
            }
            newBadgeCount += 1;
        } else {
            LpLog.debug(TAG, "Got unread messages badge counter in push messages. using it! ");
            newBadgeCount = msg.getPriority();
        }
        unreadCounts.put(brandId, newBadgeCount);
        LpLog.debug(TAG, "Unread messages badge counter: " + newBadgeCount);
        return newBadgeCount;
    }

    public void addMessageAndDisplayNotification(Context context, String brandId, PushMessage msg, boolean showAlert, int notificationId) {
        LpLog.debug(TAG, "addMessageAndDisplayNotification " + msg);
        int numMessages = addMessage(brandId, msg);

        sendUnreadBroadcast(context, numMessages);

        LpLog.debug(TAG, "addMessage after formatting: " + msg);

        showNotification(context, brandId, showAlert, numMessages, notificationId);
    }

    public void clearAll() {
        LpLog.debug(TAG, "Clearing all data");
        messagesByBrand.clear();
        unreadCounts.clear();
    }

    public int addMessage(String brandId, PushMessage msg) {
        addToStore(brandId, msg);
        return updateBadgeCount(brandId, msg);
    }

    private void sendUnreadBroadcast(Context context, int numMessages) {
        Intent intent = new Intent("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION");
        intent.putExtra("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_EXTRA", numMessages);

        context.sendBroadcast(intent);
    }

    private void showNotification(Context context, String brandId, boolean showAlert, int numMessages, int notificationId) {
        List<PushMessage> messages = messagesByBrand.get(brandId);
        if (showAlert && messages != null && !messages.isEmpty()) {
            PushMessage recentMessage = messages.get(messages.size() - 1);
            String title = recentMessage.getFrom();
            String message = numMessages > 1
                    ? numMessages + " " + context.getString(R.string.lp_new_messages)
                    : recentMessage.getMessage();

            NotificationWrapper notificationWrapper = new NotificationWrapper(brandId, context, EvdedexActivity.class, title, message);
            notificationWrapper.setNotificationId(notificationId);
            notificationWrapper.show();
        }
    }

    public int getUnreadCount(String brandId) {
        if (unreadCounts.containsKey(brandId)) {
            return unreadCounts.get(brandId);
        } else {
            return 0;
        }
    }

    public void clearBrandNotifications(Context context, String brandId) {
        LpLog.info(TAG, "Clearing notification messages for brand " + brandId);
        messagesByBrand.remove(brandId);
        unreadCounts.remove(brandId);

        sendUnreadBroadcast(context, 0);

        NotificationWrapper.removeNotification(context, brandId);
    }
}
