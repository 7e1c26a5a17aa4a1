/*
 * Keeps the current conversation record for each brand key in two synchronized in-memory maps, one
 * keyed by brand and one by conversation id, and mirrors changes into the "conversations" table
 * through the base DAO. Most writers change the in-memory record at once on the caller's thread,
 * then do the database write later, either on ThreadRunner or inside an AsyncResult loader, and
 * send local broadcasts so views can refresh. Reads check the maps first and fall back to queries;
 * conversationFromCursor builds a record from the first row and closes the cursor. A temporary
 * conversation id is held from createConversation until deleteTempConversation clears it. Closing
 * decides whether to show the CSAT survey from the close reason and a configured expiry window.
 */
package app.chat.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import chat.model.CloseReason;
import chat.model.ConversationStatus;
import chat.model.CsatInfo;
import chat.model.QueuePriority;
import sdk.core.ConsumerStore;
import sdk.core.resources.ColorResolver;
import sdk.core.async.AsyncResult;
import sdk.core.data.BaseDao;
import sdk.core.threading.ThreadRunner;
import app.sdk.core.lifecycle.events.LifecycleObserver;
import app.logging.LpLog;
import sdk.core.R;
import conversation.control.ConversationController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Conversation storage: in-memory maps by target and by conversation id, backed by the conversations table.
 */
public class ConversationStore extends BaseDao implements LifecycleObserver, ConsumerStore {

    /**
     * Log tag shared by every log call here, including the static broadcast helpers.
     */
    private static final String TAG = "f";

    /**
     * At most one record per brand key; putConversation replaces it. The synchronized wrapper
     * makes single get/put/remove calls atomic, but iterating needs a lock on the map itself,
     * which is why findConversationById, stopAllConversationTimers and clearAll synchronize on it.
     */
    protected Map<String, ConversationRecord> conversationsByBrand  = Collections.synchronizedMap(new HashMap<String, ConversationRecord>());
    /**
     * Indexes the same record objects by conversation id. putConversation fills it, and
     * getConversationByTarget, lookupConversation and findConversationById fill in missing
     * entries. Replacing a brand's record does not remove the old record's id entry, so this map
     * can hold records that are no longer current for any brand.
     */
    protected Map<String, ConversationRecord> conversationsById     = Collections.synchronizedMap(new HashMap<String, ConversationRecord>());
    protected HashSet<Integer> removedIds                           = new HashSet<>();
    /**
     * AtomicReference makes a value set on one thread visible to getRequestTimestamp on another;
     * it stays null until setRequestTimestamp is called.
     */
    private java.util.concurrent.atomic.AtomicReference<Long> requestTimestamps     = new java.util.concurrent.atomic.AtomicReference<>();

    /**
     * Supplies the profileUpdater callbacks and the socket whose connection age
     * checkCsatExpiration uses.
     */
    protected final ConversationController manager;
    /**
     * Set by createConversation to the id given for a pending or queued conversation.
     * deleteTempConversation clears it only when its argument matches, and getPendingRequestId
     * reads it.
     */
    private String tempConversationId;

    public ConversationStore(ConversationController manager) {
        super("conversations");
        this.manager = manager;
    }

    /**
     * Does nothing when neither the map nor the argument holds a conversation; otherwise indexes
     * the record under both keys and broadcasts its state. The only caller here passes a non-null
     * record.
     */
    private void storeAndNotify(String brandId, ConversationRecord conversation) {
        if (getConversationByTarget(brandId) == null && conversation == null) {
            return;
        }
        putConversation(brandId, conversation);
        broadcastConversationUpdate(conversation);
    }

    /**
     * Sent by startNewConversation after the general update broadcast. It carries ids only, no
     * state.
     */
    protected static void broadcastNewConversation(ConversationRecord conversation) {
        Bundle content = new Bundle();
        content.putString("CONVERSATION_TARGET_ID", conversation.getTargetId());
        content.putString("CONVERSATION_ID", conversation.getConversationId());
        LpLog.debug(TAG, "Sending Conversation update with : " + content.toString());
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_UPDATE_NEW_CONVERSATION_MSG", content);
    }

    /**
     * The state goes out as an enum ordinal, so receivers must map it back with the same
     * ConversationStatus ordering; reordering the enum changes what receivers see.
     */
    protected static void broadcastConversationUpdate(ConversationRecord conversation) {
        Bundle content = new Bundle();
        content.putString("CONVERSATION_TARGET_ID", conversation.getTargetId());
        content.putString("CONVERSATION_ID", conversation.getConversationId());
        content.putInt("CONVERSATION_STATE", conversation.getState().ordinal());
        LpLog.debug(TAG, "Sending Conversation update with : " + content.toString());
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_UPDATE_CONVERSATION", content);
    }

    /**
     * Carries only the target id, so receivers must read the unread count themselves.
     */
    protected static void broadcastUnreadUpdate(ConversationRecord conversation) {
        Bundle content = new Bundle();
        content.putString("CONVERSATION_TARGET_ID", conversation.getTargetId());
        LpLog.debug(TAG, "Sending Conversation update with : " + content.toString());
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_UPDATE_UNREAD_MSG", content);
    }

    /**
     * Refuses while the record is OPEN; PENDING, QUEUED or CLOSE records are removed. The id entry
     * is removed with the brand entry, so the id index does not keep pointing at a dropped record.
     */
    private void removeFromMaps(String brandId) {
        if (isConversationOpen(brandId)) {
            LpLog.warn(TAG, "removeAllConversationsFromMaps: current conversation from brand " + brandId + " is active." +
                    " Did not remove");
            return;
        }
        ConversationRecord conversation = conversationsByBrand.get(brandId);
        if (conversation != null) {
            String conversationId = conversation.getConversationId();
            conversationsById.remove(conversationId);
            LpLog.debug(TAG, "removeAllConversationsFromMaps: Removing conversation ID" + conversationId);
            conversationsByBrand.remove(brandId);
            LpLog.debug(TAG, "Removed conversations of targetId: " + brandId);
        }

    }

    /**
     * The in-memory removal runs now on the caller's thread, but the delete of CLOSE rows for the
     * target only runs when the AsyncResult loads. The loader's result is the number of rows
     * deleted. An OPEN in-memory record is kept in the maps.
     */
    public AsyncResult<Integer> deleteClosedByTarget(final String targetId) {
        removeFromMaps(targetId);
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {

            // The where clause and arguments are built when the loader is created, so they use the
            // targetId passed to this call.
            String where = "target_id=? and state=?";
            String[] args = new String[]{
                    targetId,
                    String.valueOf(ConversationStatus.CLOSE.ordinal()),
            };

            @Override
            public Integer load() {
                return getDb().delete(where, args);
            }
        });
    }

    /**
     * The field is cleared only when its value equals tempId, but the row with that
     * conversation_id is deleted either way once the result loads. String.valueOf turns a null
     * tempId into the text "null".
     */
    public AsyncResult<Void> deleteTempConversation(String tempId) {
        if (!TextUtils.isEmpty(tempId) && tempId.equals(tempConversationId)) {
            tempConversationId = null;
        }
        return new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                getDb()
                        .delete("conversation_id=?", new String[]{String.valueOf(tempId)});
                LpLog.debug(TAG, "Finished removing temp conversation");
                return null;
            }
        });
    }

    /**
     * A map hit decides the result without touching the database: the record is returned when OPEN
     * or PENDING, and null otherwise. For example, a cached CLOSE record gives null even if an
     * open row exists in the table. Only a map miss falls back to the newest matching row.
     */
    public AsyncResult<ConversationRecord> getActiveConversation(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<ConversationRecord>() {
            @Override
            public ConversationRecord load() {
                ConversationRecord conversation = conversationsByBrand.get(targetId);
                if (conversation != null) {
                    return (conversation.getState() == ConversationStatus.OPEN ||
                            conversation.getState() == ConversationStatus.PENDING) ? conversation : null;
                }
                // The order and limit are appended to the selection text, so the query returns at
                // most one row, the one with the highest _id.
                Cursor c = getDb().query(null, "target_id=? and state in (?, ?) order by _id desc limit 1",
                                         new String[]{targetId,
                                                      String.valueOf(ConversationStatus.OPEN.ordinal()),
                                                      String.valueOf(ConversationStatus.PENDING.ordinal())
                                         }, null, null, null);
                return conversationFromCursor(c);
            }
        });
    }

    public ConversationRecord getConversation(String brandId) {
        return getConversationByTarget(brandId);
    }

    /**
     * Searches memory only, with no database fallback. The id index is tried first; on a miss,
     * each brand record is scanned and a match is cached in the id index. conversationId must not
     * be null once the brand map has entries, since equals is called on it.
     */
    public ConversationRecord findConversationById(String conversationId){
        ConversationRecord conversation = conversationsById.get(conversationId);
        if (conversation == null) {
            // Find in map
            synchronized (conversationsByBrand) {
                Iterator<Map.Entry<String, ConversationRecord>> iterator = conversationsByBrand.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ConversationRecord> conversationEntry = iterator.next();
                    ConversationRecord conversationValue = conversationEntry.getValue();
                    String duplicateConversationId = conversationValue.getConversationId();
                    if (conversationId.equals(duplicateConversationId)){
                        conversationsById.put(duplicateConversationId, conversationValue);
                        conversation = conversationValue;
                        break;
                    }
                }
            }
        }
        return conversation;
    }

    /**
     * Besides the lookup, adds the record to the id index when its id is set but missing there, so
     * later findConversationById calls hit without scanning.
     */
    public ConversationRecord getConversationByTarget(String brandId) {
        ConversationRecord conversation = conversationsByBrand.get(brandId);

        if (conversation != null) {
            String conversationId = conversation.getConversationId();
            if (conversationId != null && conversationsById.get(conversationId) == null) {
                conversationsById.put(conversationId, conversation);
            }
        }
        return conversation;
    }

    /**
     * Runs synchronously on the caller's thread and returns the CLOSE row for this target with the
     * latest end_timestamp, or null. The cursor is closed on every path where it is non-null.
     */
    public ConversationRecord getLastClosedConversation(String brandId) {

        Cursor cursor = getDb().rawQuery(
                "select * from conversations where target_id = ? and state = ? order by end_timestamp DESC limit 1",
                brandId,
                ConversationStatus.CLOSE.ordinal()
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    // With limit 1 the count is at most one, so after moveToFirst succeeds this
                    // holds for the single row.
                    if (cursor.getCount() == 1) {
                        ConversationRecord conversationRecord = new ConversationRecord(cursor);
                        return conversationRecord;
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the rows whose concurrent_requests_counter is above zero, as an empty list when none
     * match. Null is returned only when the query gives no cursor.
     */
    public AsyncResult<List<ConversationRecord>> getConcurrentConversations(final String brandId) {
        return new AsyncResult<>(new AsyncResult.Loader<List<ConversationRecord>>() {
            @Override
            public List<ConversationRecord> load() {
                Cursor cursor = getDb().rawQuery(
                        "select * from conversations where brand_id = ? and concurrent_requests_counter > 0 ",
                        brandId
                        );
                // collect conversations with update requests in progress
                if (cursor != null) {
                    try {
                        // The capacity comes from the row count so the list does not grow while
                        // rows are added.
                        List<ConversationRecord> conversations = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            ConversationRecord conversationRecord = new ConversationRecord(cursor);
                            conversations.add(conversationRecord);
                        }
                        return conversations;
                    } finally {
                        if (cursor != null){
                            cursor.close();
                        }
                    }

                }

                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        });
    }

    /**
     * Only OPEN counts as open; PENDING or QUEUED records give false, and so does a brand with no
     * record.
     */
    public boolean isConversationOpen(String brandId) {
        ConversationRecord conversation = getConversationByTarget(brandId);
        if (conversation == null) {
            return false;
        }
        return conversation.getState() == ConversationStatus.OPEN;
    }

    /**
     * Runs the query on ThreadRunner and returns at once. When the newest OPEN or PENDING row
     * exists it replaces the brand's record and is broadcast; when none exists the maps stay
     * unchanged.
     */
    public void loadCurrentConversation(final String targetId) {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                Cursor c = getDb().query(null, "target_id=? and state in (?, ?) order by _id desc limit 1",
                                         new String[]{targetId,
                                                      String.valueOf(ConversationStatus.OPEN.ordinal()),
                                                      String.valueOf(ConversationStatus.PENDING.ordinal())
                                         }, null, null, null);
                ConversationRecord conversation = conversationFromCursor(c);
                if (conversation != null) {
                    LpLog.debug(TAG, "Setting current conversation for " + targetId + ". conversation id = " + conversation.getConversationId());
                    storeAndNotify(targetId, conversation);
                }
            }
        });
    }

    /**
     * In memory, a PENDING or QUEUED record becomes CLOSE with the end time set to now.
     * Separately, the background task sets state CLOSE on stored rows that are PENDING and whose
     * brand_id equals targetId; it does not write the end timestamp.
     */
    public void closePendingConversation(final String targetId) {
        ConversationRecord conversation = getConversationByTarget(targetId);
        if (conversation != null){
            if (conversation.getState() == ConversationStatus.PENDING ||
                    conversation.getState() == ConversationStatus.QUEUED) {
                conversation.setState(ConversationStatus.CLOSE);
                conversation.setEndTimestamp(System.currentTimeMillis());
            }
        }

        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues state = new ContentValues();
                state.put("state", ConversationStatus.CLOSE.ordinal());
                int ws = getDb().update(state, "state =? AND brand_id = ?",
                                        new String[]{String.valueOf(ConversationStatus.PENDING.ordinal()), targetId});
                LpLog.debug(TAG, String.format("Updated %d pending conversation as Closed on DB", ws));
            }
        });
    }

    /**
     * Only resets the local queue of the cached record; state and stored rows are unchanged.
     */
    public void clearConversationRequest(final String targetId){
        ConversationRecord conversation = lookupConversation(targetId);
        if (conversation!= null){
            conversation.getLocalQueue().reset();
        }
    }

    /**
     * Reads the database only, ignoring both maps, and returns the first row with this
     * conversation_id or null.
     */
    public AsyncResult<ConversationRecord> getConversationByConversationId(final String conversationId) {
        return new AsyncResult<>(new AsyncResult.Loader<ConversationRecord>() {
            @Override
            public ConversationRecord load() {
                Cursor cursor = getDb().rawQuery("select * from conversations where conversation_id = ?",
                                                 conversationId);
                if (cursor != null) {
                    ConversationRecord conversation = conversationFromCursor(cursor);
                    return conversation;
                }
                return null;
            }
        });
    }

    /**
     * Lowers the cached counter by one with no lower bound, so a call at zero leaves -1, then
     * queues a read-modify-write that subtracts one from the stored counter.
     */
    public void decrementUpdateRequests(String targetId){
        ConversationRecord conversation = getConversation(targetId);
        if (conversation != null){
            int numUpdateInProgress= conversation.getConcurrentRequestsCounter() - 1 ;
            LpLog.debug(TAG, "removing update request for conversation: " + targetId + ", requests in progress: " + numUpdateInProgress);
            conversation.setConcurrentRequestsCounter(numUpdateInProgress);
        }
        updateConcurrentRequestsInDb(targetId, -1);
    }

    /**
     * Resets the local queue of the brand's record, as clearConversationRequest does, leaving
     * state untouched.
     */
    public void pauseConversation(String targetId) {
        ConversationRecord conversation = getConversationByTarget(targetId);
        if (conversation != null) {
            conversation.getLocalQueue().reset();
        }
    }

    /**
     * Asks the record's local queue to show the time-to-respond for this target again after
     * pauseConversation reset it.
     */
    public void resumeConversation(String targetId) {
        ConversationRecord conversation = getConversationByTarget(targetId);
        if (conversation != null) {
            conversation.getLocalQueue().showTtr(targetId);
        }
    }

    /**
     * Broadcasts first, then tells the profile updater; both run on the caller's thread.
     */
    public void notifyFragmentClosed() {
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_CONVERSATION_FRAGMENT_CLOSED");
        manager.profileUpdater.onFragmentClosed();
    }

    /**
     * Holds the brand map's lock while iterating, so puts from other threads wait until every
     * timer is reset. Records kept only in the id index are not reset.
     */
    public void stopAllConversationTimers() {
        synchronized (conversationsByBrand) {
            for (ConversationRecord conversation : conversationsByBrand.values()) {
                conversation.getLocalQueue().reset();
            }
        }
    }

    /**
     * Same lookup and id-index refresh as getConversationByTarget.
     */
    public ConversationRecord lookupConversation(String targetId) {
        ConversationRecord conversation = conversationsByBrand.get(targetId);
        if (conversation != null) {
            String conversationId = conversation.getConversationId();
            if (conversationId != null && conversationsById.get(conversationId) == null){
                conversationsById.put(conversationId, conversation);
            }
        }
        return conversation;
    }

    /**
     * Null until setRequestTimestamp has been called.
     */
    public Long getRequestTimestamp() {
        return requestTimestamps.get();
    }

    /**
     * Builds a record from the first row only. The cursor is closed whether or not a row exists,
     * so callers must not use it afterwards; a null or empty cursor yields null.
     */
    private static ConversationRecord conversationFromCursor(Cursor c) {
        if (c != null) {
            if (c.moveToFirst()) {
                try {
                    return new ConversationRecord(c);
                } finally {
                    c.close();
                }
            } else {
                c.close();
            }
        }
        return null;
    }

    public String getTempConversationId() {
        return tempConversationId;
    }

    /**
     * The id index is tried first and a hit is returned without checking its target. Only on a
     * miss does the loader query by both target_id and conversation_id.
     */
    public AsyncResult<ConversationRecord> findConversation(final String targetId, final String conversationId) {
        return new AsyncResult<>(new AsyncResult.Loader<ConversationRecord>() {
            @Override
            public ConversationRecord load() {
                ConversationRecord conversation = conversationsById.get(conversationId);
                if (conversation != null){
                    return conversation;
                }
                Cursor c = getDb().query(null, "target_id=? and conversation_id=? ",
                                         new String[] {
                                                 targetId,
                                                 conversationId,
                                         }, null, null, null);
                return conversationFromCursor(c);
            }
        });
    }

    /**
     * Unlike deleteClosedByTarget, the delete matches every row for the target whatever its state,
     * even when the OPEN in-memory record was kept in the maps. The loader's result is the number
     * of rows deleted.
     */
    public AsyncResult<Integer> deleteConversationsForTarget(final String targetId) {
        removeFromMaps(targetId);
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {

            String where = "target_id=?";
            String[] args = new String[]{
                    targetId,
            };

            @Override
            public Integer load() {
                return getDb().delete(where, args);
            }
        });
    }

    /**
     * Moves a cached record from oldConversationId to data.conversationId. The old id must be in
     * memory, since the found record is used without a null check. The maps are updated now, while
     * the loader inserts a full row under the new id and broadcasts from the loading thread. The
     * row stored under the old id is left as is; deleteTempConversation deletes rows by id.
     */
    public AsyncResult<ConversationRecord> updateConversation(String oldConversationId, final ConversationData data) {
        ConversationRecord conversationRecord = findConversationById(oldConversationId);
        removeConversationFromMaps(data.brandId, oldConversationId);
        conversationRecord.setState(data.state);
        conversationRecord.setTtrType(data.ttrType);
        conversationRecord.setRequestId(data.pendingRequestId);
        conversationRecord.setConversationId(data.conversationId);
        putConversation(data.brandId, conversationRecord);

        final ConversationRecord conversation = conversationRecord;
        return new AsyncResult<>(new AsyncResult.Loader<ConversationRecord>() {
            @Override
            public ConversationRecord load() {
                // Every column except the concurrent request counter comes from the record, so the
                // new row starts with that column's default.
                ContentValues vals = toContentValues(conversation);
                getDb().insert(vals);
                broadcastConversationUpdate(conversation);
                LpLog.debug(TAG, "Finished updating conversation with server id");
                return conversation;
            }
        });
    }

    /**
     * The cached record is marked only when it is the brand's current conversation with this id,
     * but the stored csat_status is updated for that id regardless.
     */
    public void markCsatShown(final String targetId, final String conversationId) {
        ConversationRecord conversation = getConversationByTarget(targetId);
        if (conversation != null && conversationId.equals(conversation.getConversationId())){
            conversation.setCsatStatus(CsatInfo.CsatStatus.SHOWN);
        }

        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("csat_status", CsatInfo.CsatStatus.SHOWN.getValue());
                String idCondition = "conversation_id=?";
                getDb().update(contentValues, idCondition, new String[]{String.valueOf(conversationId)});
            }
        });
    }

    /**
     * The brand entry is removed only when it still holds this id, so a newer record for the brand
     * stays; the id entry is always removed.
     */
    private void removeConversationFromMaps(String brandId, String conversationId) {
        ConversationRecord conversation = conversationsByBrand.get(brandId);
        if (conversation != null && conversation.getConversationId().equals(conversationId)) {
            conversationsByBrand.remove(brandId);
        }

        conversationsById.remove(conversationId);
        LpLog.debug(TAG, "Removing conversation Id: " + conversationId + " targetId: " + brandId);
    }

    /**
     * Resets queues in both maps before clearing them, so records found only in the id index also
     * have their timers stopped. A record in both maps is reset twice. Stored rows are not
     * touched.
     */
    public void clearAll() {
        synchronized (conversationsByBrand) {
            for (ConversationRecord conversation : conversationsByBrand.values()) {
                conversation.getLocalQueue().reset();
            }
        }

        synchronized (conversationsById) {
            for (ConversationRecord conversation : conversationsById.values()) {
                conversation.getLocalQueue().reset();
            }
        }
        this.conversationsByBrand.clear();
        this.conversationsById.clear();
        removedIds.clear();
    }

    /**
     * Needs a cached record for data.brandId, which is dereferenced without a check. Each field
     * that differs is copied into the record and its column into values, so only changed columns
     * are written. For example, if only the unread count goes from 0 to 3, values holds one
     * column: the unread broadcast goes out now on the caller's thread, then the background task
     * writes that column and sends the general update.
     */
    public void applyConversationChanges(final ConversationData data) {
        final ConversationRecord conversation = getConversationByTarget(data.brandId);

        final ContentValues values = new ContentValues();
        if (conversation.getState() != data.state) {
            conversation.setState(data.state);
            values.put("state", data.state != null ? data.state.ordinal() : -1);
        }
        if (conversation.getTtrType() != data.ttrType) {
            conversation.setTtrType(data.ttrType);
            // Only URGENT and NORMAL notify the profile updater; any other priority is stored
            // without a callback.
            switch(data.ttrType){
                case URGENT:
                    manager.profileUpdater.onUrgentPriority();
                    break;
                case NORMAL:
                    manager.profileUpdater.onNormalPriority();
            }
            values.put("ttr_type", data.ttrType.ordinal());
        }
        if (conversation.getRequestId() != data.pendingRequestId) {
            conversation.setRequestId(data.pendingRequestId);
            values.put("request_id", data.pendingRequestId);
        }
        if (!TextUtils.equals(conversation.getConversationId(), data.conversationId)) {
            conversation.setConversationId(data.conversationId);
            values.put("conversation_id", data.conversationId);
        }

        if (conversation.getUnreadMsgCount() != data.unreadMsgCount) {
            conversation.setUnreadMsgCount(data.unreadMsgCount);
            values.put("unread_msg_count", data.unreadMsgCount);
            broadcastUnreadUpdate(conversation);
        }

        if (conversation.getStartTimestamp() != data.startTimestamp) {
            conversation.setStartTimestamp(data.startTimestamp);
            values.put("start_timestamp", data.startTimestamp);
        }


        // Nothing is queued when no field changed, so there is no write and no general broadcast.
        if (values.size() > 0) {
            ThreadRunner.execute(new Runnable() {
                @Override
                public void run() {
                    String idCondition = "conversation_id=?";
                    // The row is matched by the id in data, which is the new id when the id itself
                    // changed above.
                    getDb().update(values, idCondition, new String[]{String.valueOf(data.conversationId)});
                    broadcastConversationUpdate(conversation);
                }
            });
        }
    }

    /**
     * Raises the cached counter by one, then queues a read-modify-write adding one to the stored
     * counter.
     */
    public void incrementUpdateRequests(final String conversationId){
        ConversationRecord conversation = getConversation(conversationId);
        if (conversation != null){
            int newValue = conversation.getConcurrentRequestsCounter() + 1;
            LpLog.debug(TAG, "adding update request in progress for conversation: " + conversationId +
                    ", requests in progress: " + newValue);
            conversation.setConcurrentRequestsCounter(newValue);
        }
        updateConcurrentRequestsInDb(conversationId, 1);
    }

    /**
     * Same as createQueuedConversation except for the initial state.
     */
    public void createPendingConversation(String brandId, String targetId, String conversationId, long requestId) {
        createConversation(brandId, targetId, conversationId, ConversationStatus.PENDING, requestId);
    }

    /**
     * Records the id as the temporary one, then builds a NORMAL-priority record and puts it in
     * both maps before the background insert. The stored row gets unread_msg_count -1 and a
     * start_timestamp of now; the cached record does not get that timestamp. The broadcast follows
     * the insert on the background thread.
     */
    private void createConversation(String brandId, String targetId, String conversationId, ConversationStatus state,
                                    long requestId) {
        tempConversationId = conversationId;
        final ConversationRecord record = new ConversationRecord(brandId, targetId);
        record.setConversationId(conversationId);
        record.setState(state);
        record.setTtrType(QueuePriority.NORMAL);
        record.setRequestId(requestId);
        putConversation(brandId, record);
        final ConversationRecord conversation = record;
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues vals = new ContentValues();

                vals.put("brand_id", conversation.getBrandId());
                vals.put("target_id", conversation.getTargetId());
                vals.put("conversation_id", conversation.getConversationId());
                vals.put("state", conversation.getState().ordinal());
                vals.put("ttr_type", conversation.getTtrType().ordinal());

                vals.put("request_id", conversation.getRequestId());
                vals.put("unread_msg_count", -1);
                vals.put("start_timestamp", System.currentTimeMillis());

                getDb().insert(vals);
                LpLog.debug(TAG, "create New Pending Conversation - tempID = " + conversation.getConversationId());
                broadcastConversationUpdate(conversation);
            }
        });
    }

    /**
     * The record is in the maps and returned before the row exists; the insert and both broadcasts
     * happen later on ThreadRunner, with the update broadcast before the new-conversation
     * broadcast.
     */
    public ConversationRecord startNewConversation(final ConversationData data) {
        final ConversationRecord conversation = new ConversationRecord(data);
        putConversation(data.brandId, conversation);
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                getDb().insert(toContentValues(conversation));
                LpLog.info(TAG, "Create new current conversation - conversation Id = " + data.conversationId);
                broadcastConversationUpdate(conversation);
                broadcastNewConversation(conversation);
            }
        });
        return conversation;
    }

    /**
     * Works out the CSAT decision once and reuses it for memory and database. Example: a SYSTEM
     * close reason with showCsat true gives false, so the status becomes NO_NEED_TO_SHOW. The
     * cached record is changed only when it is the brand's current conversation with this id; a
     * record already CLOSE keeps its reason and end time but still gets the new CSAT status.
     */
    public AsyncResult<ConversationRecord> closeConversation(final ConversationData data, boolean showCsat) {
        ConversationRecord conversation = getConversationByTarget(data.brandId);
        showCsat = shouldShowCsat(data.closeReason, data.targetId, data.endTimestamp, showCsat);
        final CsatInfo.CsatStatus csatStatus = getCsatStatus(data, showCsat);

        if (conversation != null && data.conversationId.equals(conversation.getConversationId())) {
            if (conversation.getState() != ConversationStatus.CLOSE){
                LpLog.info(TAG, "Closing conversation " + data.conversationId +
                        ", close reason:" + data.closeReason + ", close ts:" + data.endTimestamp);
                conversation.setState(ConversationStatus.CLOSE);
                // Stopping the local queue ends its timers once the conversation is closed in
                // memory.
                conversation.getLocalQueue().stop();
                conversation.setCloseReason(data.closeReason);
                conversation.setEndTimestamp(data.endTimestamp);
            }
            conversation.setCsatStatus(csatStatus);
        }

        final boolean finalShowCsat = showCsat;
        // The loader works on the stored copy, not the cached record, so its branches depend on
        // the row's state. It returns the new record when none was stored, null when the row was
        // already CLOSE, and the updated record otherwise.
        return new AsyncResult<>(new AsyncResult.Loader<ConversationRecord>() {
            @Override
            public ConversationRecord load() {

                Cursor cursor = getDb().query(null,
                                              "conversation_id=?", new String[]{data.conversationId},
                                              null, null, null);
                ConversationRecord conversation = conversationFromCursor(cursor);

                if (conversation == null) { // conversation id does not exist in DB
                    // closing without being in db.
                    // receives data to create the conversation and then close it.
                    LpLog.info(TAG, "Old conversation " + data.conversationId + " does not exist in DB." +
                            " creating new one closed conversation, close reason:" + data.closeReason +
                            ", close ts:" + data.endTimestamp);
                    // Builds the closed row from data alone; in this branch no CSAT or closed
                    // broadcast is sent.
                    conversation = new ConversationRecord(data);
                    conversation.setConversationId(data.conversationId);
                    conversation.setTtrType(data.ttrType);

                    conversation.setCloseReason(data.closeReason);

                    conversation.setEndTimestamp(data.endTimestamp);

                    conversation.setState(ConversationStatus.CLOSE);
                    conversation.setCsatStatus(csatStatus);

                    ContentValues conversationValues = toContentValues(conversation);
                    getDb().insert(conversationValues);
                } else {
                    final String assignedAgentId = data.getAgentId();
                    // A row already CLOSE is rewritten only when its CSAT status differs. The
                    // closed broadcast is still sent, and the loader returns null.
                    if (conversation.getState() == ConversationStatus.CLOSE) {
                        // We already marked the conversation as closed - just update CSAT status and display
                        if (conversation.getCsatStatus() != csatStatus) {
                            conversation.setCsatStatus(csatStatus);
                            getDb().update(toContentValues(conversation),
                                           "conversation_id=?", new String[]{String.valueOf(conversation.getConversationId())});
                        }
                        if (finalShowCsat) {
                            broadcastCsatUpdate(conversation, assignedAgentId);
                        }
                        broadcastConversationClosed(conversation, assignedAgentId);
                        return null;
                    }
                    LpLog.debug(TAG, "Closing current conversation.. ");
                    conversation.setState(ConversationStatus.CLOSE);
                    conversation.setCloseReason(data.closeReason);
                    conversation.setEndTimestamp(data.endTimestamp);
                    conversation.setCsatStatus(csatStatus);
                    getDb().update(toContentValues(conversation),
                                   "conversation_id=?", new String[]{String.valueOf(conversation.getConversationId())});
                    if (finalShowCsat) {
                        broadcastCsatUpdate(conversation, assignedAgentId);
                    }
                    broadcastConversationClosed(conversation, assignedAgentId);
                }
                return conversation;
            }
        });
    }

    /**
     * Same as createPendingConversation except for the initial state.
     */
    public void createQueuedConversation(String brandId, String targetId, String conversationId, long requestId) {
        createConversation(brandId, targetId, conversationId, ConversationStatus.QUEUED, requestId);
    }

    /**
     * notifies conversation closed generated from database content
     */
    public void notifyClosedConversationFromDb(final String brandId, final String assignedAgentId) {
        // Runs on ThreadRunner. The subquery finds the latest end_timestamp among the brand's
        // CLOSE rows; the outer query returns rows with that end_timestamp and only the first is
        // used. A CSAT broadcast is sent only when the row's status is NOT_SHOWN and
        // shouldShowCsat agrees; the closed broadcast is sent whenever a row is found.
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                LpLog.debug(TAG, "notifyClosedConversationFromDB");
                Cursor cursor = getDb().rawQuery(
                        "select * from conversations where end_timestamp = ( SELECT MAX ( end_timestamp ) from  conversations where brand_id = ? and state = ? )",
                        brandId,
                        ConversationStatus.CLOSE.ordinal()
                        );

                try {
                    if (cursor != null) {
                        ConversationRecord conversation = conversationFromCursor(cursor);
                        if (conversation !=null) {
                            LpLog.debug(TAG, "notifyClosedConversationFromDB : " + conversation.getConversationId());
                            LpLog.debug(TAG, "notifyClosedConversationFromDB conversation.isShowedCSAT(): " +
                                    conversation.getCsatStatus());
                            if (conversation.getCsatStatus() == CsatInfo.CsatStatus.NOT_SHOWN){//do not update the UI if it already updated
                                LpLog.debug(TAG, "notifyClosedConversationFromDB : " + conversation.getConversationId());
                                boolean showCsat = shouldShowCsat(conversation.getCloseReason(), brandId, conversation.getEndTimestamp(), true);
                                if(showCsat) {
                                    broadcastCsatUpdate(conversation, assignedAgentId);
                                }
                            }

                            broadcastConversationClosed(conversation, assignedAgentId);
                        }
                    }
                } finally{
                    // conversationFromCursor has already closed a non-null cursor; closing it
                    // again here is harmless for an Android cursor.
                    if (cursor != null){
                        cursor.close();
                    }
                }

            }
        });
    }

    /**
     * When show is false the result is NO_NEED_TO_SHOW. When true, it is the state carried in
     * data.csat, or NOT_SHOWN when data has no CSAT info.
     */
    public static CsatInfo.CsatStatus getCsatStatus(ConversationData data, boolean show) {
        CsatInfo.CsatStatus status = CsatInfo.CsatStatus.NOT_SHOWN;
        if (show) {
            final CsatInfo csat = data.csat;
            if (csat != null) {
                status = csat.getState();
            }
        } else{
            status = CsatInfo.CsatStatus.NO_NEED_TO_SHOW;
        }
        return status;
    }

    /**
     * A false input always stays false. TIMEOUT and SYSTEM close reasons turn it false; any other
     * reason goes to the expiry check.
     */
    private boolean shouldShowCsat(CloseReason closeReason, String targetId, long closeTime, boolean showCsat){
        if (showCsat) {
            if (isSystemCloseReason(closeReason)) {
                LpLog.debug(TAG, "Updating closed conversation. Close Reason = System. do not update UI.");
                showCsat = false;
            } else{
                showCsat = checkCsatExpiration(targetId, closeTime, showCsat);
            }
        }
        return showCsat;
    }

    protected static void broadcastCsatUpdate(ConversationRecord conversation, String assignedAgentId) {
        Bundle content = new Bundle();
        content.putString("CONVERSATION_TARGET_ID", conversation.getTargetId());
        content.putString("CONVERSATION_ID", conversation.getConversationId());
        content.putInt("CONVERSATION_STATE", conversation.getState().ordinal());
        content.putString("CONVERSATION_ASSIGNED_AGENT", assignedAgentId);
        content.putInt("CONVERSATION_SHOWED_CSAT", conversation.getCsatStatus().getValue());
        LpLog.debug(TAG, "Sending Conversation CSAT update with : " + content.toString());
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_UPDATE_CSAT_CONVERSATION", content);

    }

    private boolean isSystemCloseReason(CloseReason closeReason) {
        return closeReason == CloseReason.TIMEOUT ||
                closeReason == CloseReason.SYSTEM;
    }

    /**
     * An expiry of 0 minutes skips the check. Otherwise endTime plus the socket's connection age
     * for the target is compared with now. For example, with a 30-minute expiry and that sum 45
     * minutes ago, the offset exceeds 30 minutes and the result is false; at exactly 30 minutes it
     * is not greater, so showCsat is returned unchanged.
     */
    private boolean checkCsatExpiration(String targetId, long endTime, boolean showCsat){
        int expirationInMinutes= ColorResolver.getInt(R.integer.csatSurveyExpirationInMinutes);
        if (expirationInMinutes != 0) {
            long endTimeServer = this.manager.socket.getConnectionAge(targetId);
            long now = System.currentTimeMillis();
            long timeEndSession = endTime + endTimeServer;
            long  offsetMillis = now - timeEndSession;
            if(offsetMillis > TimeUnit.MINUTES.toMillis(expirationInMinutes)){
                LpLog.debug(TAG, "Closing conversation- time expired for CSAT. endTime = "+timeEndSession +" expirationInMinutes = "+ expirationInMinutes);
                return false;
        }
    }
        return showCsat;
    }

    /**
     * Carries the assigned agent id next to the ids, which may be null when the caller has none.
     */
    protected static void broadcastConversationClosed(ConversationRecord conversation, String assignedAgentId) {
        Bundle content = new Bundle();
        content.putString("CONVERSATION_TARGET_ID", conversation.getTargetId());
        content.putString("CONVERSATION_ID", conversation.getConversationId());
        content.putString("CONVERSATION_ASSIGNED_AGENT", assignedAgentId);
        LpLog.debug(TAG, "Sending Conversation autoClosed update with : " + content.toString());
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_UPDATE_CONVERSATION_CLOSED", content);
    }

    /**
     * Enums are stored as ordinals, with -1 for a null state, priority or close reason; csat
     * status must be non-null. concurrent_requests_counter is not included, so inserts give it the
     * column default and updates leave it unchanged.
     */
    private static ContentValues toContentValues(ConversationRecord conversation) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversation.getConversationId());
        values.put("brand_id", conversation.getBrandId());
        values.put("target_id", conversation.getTargetId());
        values.put("state", conversation.getState() != null ? conversation.getState().ordinal() : -1);
        values.put("ttr_type", conversation.getTtrType() != null ? conversation.getTtrType().ordinal() : -1);
        values.put("request_id", conversation.getRequestId());
        values.put("close_reason", conversation.getCloseReason() != null ? conversation.getCloseReason().ordinal() : -1);
        values.put("start_timestamp", conversation.getStartTimestamp());
        values.put("end_timestamp", conversation.getEndTimestamp());
        values.put("csat_status", conversation.getCsatStatus().getValue());
        values.put("unread_msg_count", conversation.getUnreadMsgCount());
        return values;
    }

    /**
     * The queue display is refreshed on every call. The priority is written to memory and, on
     * ThreadRunner, to the row only when it differs from the cached one. Nothing happens without a
     * cached record.
     */
    public void updateTimers(String targetId, QueuePriority ttrType, long lrt, long artr, long ertr) {
        ConversationRecord conversation = getConversationByTarget(targetId);
        if (conversation != null) {
            conversation.getLocalQueue().showTtrWithEffective(targetId, lrt, artr, ertr);

            if (ttrType != conversation.getTtrType()) {
                conversation.setTtrType(ttrType);
                final ConversationRecord finalConversation = conversation;
                ThreadRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        ContentValues values = new ContentValues();
                        values.put("ttr_type", ttrType.ordinal());
                        getDb().update(values, "conversation_id=?", new String[]{String.valueOf(finalConversation.getConversationId())});
                    }
                });
            }
        }
    }

    /**
     * Returns -1 when the brand has no cached record; otherwise returns whatever the local queue
     * computes from the given values.
     */
    public long computeTimeout(String targetId, QueuePriority ttrType, long lrt, long artr, long ertr, long rtn) {
        ConversationRecord conversation = getConversationByTarget(targetId);
        long ttr = -1;
        if (conversation != null){
            ttr = conversation.getLocalQueue().updateTtrValues(targetId, lrt, artr, ertr, rtn);
        }
        return ttr;
    }

    /**
     * Reads the stored counter and writes it back with addedValue added, both on a ThreadRunner
     * task. For example, a stored 2 with addedValue -1 becomes 1. When no row matches, the read
     * leaves 0 and the update changes no rows.
     */
    private void updateConcurrentRequestsInDb(final String conversationId, final int addedValue){
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                int numUpdateInProgress = 0;
                Cursor cursor = null;
                try {
                    cursor = getDb().query(
                            new String[] { "concurrent_requests_counter" },
                            "conversation_id = ? ",
                            new String[] { conversationId },
                            null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // The column index comes from the name, so the read does not depend on the
                        // column's position.
                        numUpdateInProgress = cursor.getInt(cursor.getColumnIndex("concurrent_requests_counter"));
                    }
                    LpLog.debug(TAG, "update request for conversation in DB: " + conversationId +
                            ", requests in progress: " + numUpdateInProgress + " added value = " + addedValue);

                    ContentValues values = new ContentValues();
                    values.put("concurrent_requests_counter", numUpdateInProgress + addedValue);
                    String idCondition = "conversation_id=?";
                    getDb().update(values, idCondition, new String[]{String.valueOf(conversationId)});
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * The record must be non-null. It replaces the brand's entry; the previous record's id entry
     * is not removed here.
     */
    protected void putConversation(String brandId, ConversationRecord conversation){
        conversationsByBrand.put(brandId, conversation);
        conversationsById.put(conversation.getConversationId(), conversation);
        LpLog.debug(TAG, "Putting conversation in ConversationMap. Conversation Id: " + conversation.getConversationId() + " targetId: " + conversation.getTargetId());
    }

    /**
     * Sets an absolute count rather than adding to it: the cached record is updated now and the
     * stored column on ThreadRunner.
     */
    public void setConcurrentRequests(final String conversationId, final int concurrentRequests) {
        ConversationRecord conversation = getConversation(conversationId);
        if (conversation != null){
            LpLog.debug(TAG, "adding update request in progress for conversation: " + conversationId +
                    ", requests in progress: " + concurrentRequests);
            conversation.setConcurrentRequestsCounter(concurrentRequests);
        }

        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                LpLog.debug(TAG, "update request for conversation in DB: " + conversationId +
                        ", numUpdateInProgress: " + concurrentRequests);

                ContentValues values = new ContentValues();
                values.put("concurrent_requests_counter", concurrentRequests);
                String idCondition = "conversation_id=?";
                getDb().update(values, idCondition, new String[]{String.valueOf(conversationId)});
            }
        });
    }

    /**
     * The cached record is found by target but the row is matched by conversationId, so the two
     * can refer to different conversations if the caller passes ids that do not match.
     */
    public void updateConversationState(String targetId, final String conversationId, final ConversationStatus status) {
        ConversationRecord conversation = getConversation(targetId);
        if (conversation != null) {
            LpLog.debug(TAG, "update conversation state, new state = " + status);
            conversation.setState(status);
        }

        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                LpLog.debug(TAG, "update new state for conversation in DB: " + conversationId + ", state: "
                        + String.valueOf(status));

                ContentValues values = new ContentValues();
                values.put("state", status.ordinal());
                String idCondition = "conversation_id=?";
                getDb().update(values, idCondition, new String[] { String.valueOf(conversationId) });
            }
        });
    }

    /**
     * Only writes a LOCKED row with request_id and unread_msg_count of -1. Nothing is added to the
     * maps and no broadcast is sent, so cached lookups will not see this row.
     */
    public void insertDummyConversation(final String targetId,final String brandId,final String conversationId,final long requestId,final long startTimestamp) {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues vals = new ContentValues();
                vals.put("brand_id", brandId);
                vals.put("target_id", targetId);
                vals.put("conversation_id", conversationId);
                vals.put("state", ConversationStatus.LOCKED.ordinal());
                vals.put("ttr_type", QueuePriority.NORMAL.ordinal());
                vals.put("request_id", -1);
                vals.put("unread_msg_count", -1);
                vals.put("start_timestamp", startTimestamp);
                getDb().insert(vals);
                LpLog.debug(TAG, "created dummy conversation for first message- startTime = " + startTimestamp);
            }
        });
    }

    /**
     * A null argument resets the value to null.
     */
    public void setRequestTimestamp(Long requestTimestamp){
        requestTimestamps.set(requestTimestamp);
    }

    /**
     * The brand's conversation that started first, or null.
     */
    public ConversationRecord getOldestConversation(String brandId) {
        // Runs on the caller's thread and considers rows in any state, matched by brand_id rather
        // than target_id.
        Cursor cursor = getDb().rawQuery("select * from conversations where brand_id = ? order by start_timestamp asc limit 1", brandId);
        return conversationFromCursor(cursor);
    }

    /**
     * The request id of the conversation being created (the temporary one), or null.
     */
    public Long getPendingRequestId() {
        // Looks in memory only, so the result is null when no temporary id is set or its record is
        // no longer in the maps.
        ConversationRecord pending = tempConversationId != null ? findConversationById(tempConversationId) : null;
        return pending != null ? pending.getRequestId() : null;
    }

    /**
     * The server has no conversation for the brand: the views show the empty state.
     */
    public void onEmptyConversationList(String brandId) {
        // Unlike the other broadcasts, the bundle key here is "brand_id", so receivers must read
        // that key.
        Bundle content = new Bundle();
        content.putString("brand_id", brandId);
        com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_CONVERSATION_LIST_EMPTY", content);
    }
}
