/*
 * Stores one conversation as the app keeps it locally, as mutable fields behind getters and
 * setters. A record can be built from a target and brand pair, from a ConversationData, or from a
 * database Cursor row. Every constructor chains to the two-argument one, which creates the
 * TtrManager. The Cursor constructor maps stored integer indexes back to enum values, and -1 means
 * "no value" for the TTR type and the close reason. A static counter shared by all instances
 * supplies temporary conversation ids.
 */
package app.chat.model2;

import android.database.Cursor;

import app.chat.event.DialogData;
import app.logging.LpLog;
import chat.model.CloseReason;
import chat.model.ConversationStatus;
import chat.model.CsatInfo;
import chat.model.QueuePriority;

import java.util.ArrayList;
import java.util.List;

public class ConversationRecord {
    /**
     * Used only as the log tag by the debug calls in this class.
     */
    private static final String TEMP_ID_PREFIX_COUNTER = "Dialog2";
    /**
     * Shared by every instance, so the ids come out as TEMP_CONVERSATION_0, TEMP_CONVERSATION_1,
     * and so on, in call order.
     */
    private static int tempIdCounter = 0;
    private String targetId;
    private String brandId;
    private String conversationId;
    private ConversationStatus state;
    private long requestId;
    /**
     * Stays NORMAL when the cursor's ttr_type column holds -1.
     */
    private QueuePriority ttrType = QueuePriority.NORMAL;
    private long startTimestamp;
    private int unreadMsgCount;

    private int concurrentRequestsCounter;

    // Conversation closed/ended time-stamp
    private long endTimestamp = -1L;

    // Log flag whether csat was showed or not.
    private CsatInfo.CsatStatus csatStatus = CsatInfo.CsatStatus.NO_VALUE;

    /**
     * Stays null when the cursor's close_reason column holds -1.
     */
    private CloseReason closeReason = null;
    private int ttrIndex = -1;
    private List<String> dialogIds = new ArrayList<>();

    public static String createTempConversationId() {
        return "TEMP_CONVERSATION_" + (tempIdCounter++);
    }

    public String getBrandId() {
        return brandId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public QueuePriority getTtrType() {
        return ttrType;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public int getTtrIndex() {
        return ttrIndex;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public ConversationStatus getState() {
        return state;
    }

    /**
     * Created by the two-argument constructor, so it is set after any constructor runs.
     */
    public TtrManager getLocalQueue() {
        return localQueue;
    }

    private TtrManager localQueue;

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public int getConcurrentRequestsCounter() {
        return concurrentRequestsCounter;
    }

    /**
     * A null state counts as not open.
     */
    public boolean isOpen() {
        return state == ConversationStatus.OPEN;
    }


    /**
     * Return whether CSAT was displayed or not.
     *
     * @return the csat status.
     */
    public CsatInfo.CsatStatus getCsatStatus() {
        LpLog.debug(TEMP_ID_PREFIX_COUNTER, "isShowedCSAT:" + csatStatus);
        return csatStatus;
    }

    /**
     * Returns close reason for the conversation ( end).
     *
     * @return returns conversation end reason.
     */
    public CloseReason getCloseReason() {
        return closeReason;
    }

    public ConversationRecord(String targetId, String brandId) {
        this.targetId = targetId;
        this.brandId = brandId;
        localQueue = new TtrManager(targetId);
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConcurrentRequestsCounter(int concurrentRequestsCounter){
        this.concurrentRequestsCounter = concurrentRequestsCounter;
    }

    public void setTtrType(QueuePriority type) {
        LpLog.debug(TEMP_ID_PREFIX_COUNTER, "Setting conversation ttr type: " + type);
        ttrType = type;
    }

    public void setCsatStatus(CsatInfo.CsatStatus showed) {
        LpLog.debug(TEMP_ID_PREFIX_COUNTER, "setShowedCSAT:" + showed);
        csatStatus = showed;
    }

    public void setCloseReason(CloseReason closeReason) {
        this.closeReason = closeReason;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }


    public void setState(ConversationStatus state) {
        this.state = state;
    }

    /**
     * requestId comes from pendingRequestId. csatStatus keeps NO_VALUE and
     * concurrentRequestsCounter keeps 0, because ConversationData has neither.
     */
    public ConversationRecord(ConversationData data) {
        this(data.targetId, data.brandId);

        conversationId = data.conversationId;

        // data.dialogs must be non-null. The ids are kept in array order.
        for (DialogData dialog : data.dialogs){
            dialogIds.add(dialog.dialogId);
        }

        requestId = data.pendingRequestId;
        state = data.state;
        ttrType = data.ttrType;
        startTimestamp = data.startTimestamp;
        unreadMsgCount = data.unreadMsgCount;
        closeReason = data.closeReason;
        endTimestamp = data.endTimestamp;
    }

    /**
     * The cursor must already point at a row that has every column read below.
     */
    public ConversationRecord(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndex("target_id")),
                        cursor.getString(cursor.getColumnIndex("brand_id")));

        conversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
        // The state is stored as an index and mapped back with fromIndex.
        ConversationStatus state =  ConversationStatus.fromIndex(cursor.getInt(cursor.getColumnIndex("state")));
        this.state = state;
        requestId = cursor.getLong(cursor.getColumnIndex("request_id"));
        final int ttrTypeIndex = cursor.getInt(cursor.getColumnIndex("ttr_type"));

        // ttr_type holds an ordinal: 0 gives values()[0], -1 keeps NORMAL, and an ordinal past the
        // last constant throws ArrayIndexOutOfBoundsException.
        if (ttrTypeIndex != -1){
            ttrType = QueuePriority.values()[ttrTypeIndex];
        }

        csatStatus = CsatInfo.CsatStatus.fromValue(cursor.getInt(cursor.getColumnIndex("csat_status")));

        endTimestamp = cursor.getLong(cursor.getColumnIndex("end_timestamp"));

        // Same ordinal scheme as ttr_type; -1 leaves closeReason null.
        final int closeReasonIndex = cursor.getInt(cursor.getColumnIndex("close_reason"));
        if (closeReasonIndex != -1){
            closeReason = CloseReason.values()[closeReasonIndex];
        }
        
        unreadMsgCount = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
        startTimestamp = cursor.getLong(cursor.getColumnIndex("start_timestamp"));
        concurrentRequestsCounter = cursor.getInt(cursor.getColumnIndex("concurrent_requests_counter"));
    }

}
