/*
 * Holds one dialog row in memory: its ids, state, channel, participants, close data and the last
 * server sequence seen. It can be built from parsed server data, from a cursor row of the dialogs
 * table, or from ids alone for a queued or temporary dialog. Its nested OutgoingQueue holds
 * outgoing publish requests that are not stored in the table, so they live only as long as this
 * object, or as long as whichever record is given the queue.
 */
package app.chat.model2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.messaging.requests2.PublishEventRequest;

import app.chat.event.Channel;
import app.chat.event.DialogData;
import app.chat.event.Participants;
import chat.model.CloseReason;
import chat.model.ConversationStateCompat;
import chat.model.DialogType;

/**
 * One dialog of a conversation, as stored in the dialogs table.
 */
public class DialogRecord {
    /**
     * Temporary ids start with this prefix followed by a random UUID.
     */
    private static final String TEMP_PREFIX = "TEMP_DIALOG_";

    /**
     * -1 until the row is inserted; DialogsRepository sets it from the insert result.
     */
    private long id = -1;
    private String dialogId;
    private String conversationId;
    private String targetId;
    private String brandId;
    private String consumerId;
    /**
     * 0 means no pending conversation request; the repository treats values of 0 or less as
     * unknown and does not write them over a stored value.
     */
    private long requestId;
    /**
     * A record built from ids alone starts OPEN; the data and cursor constructors overwrite this.
     */
    private ConversationStateCompat state = ConversationStateCompat.OPEN;
    private DialogType dialogType;
    /**
     * Defaults to MESSAGING only for records built from ids alone.
     */
    private Channel.ChannelType channelType = Channel.ChannelType.MESSAGING;
    private String assignedAgentId;
    private Participants participants = new Participants();
    private CloseReason closeReason;
    private long creationTs;
    private long endTs;
    /**
     * -1 means no sequence is known yet; the repository then keeps any sequence already stored.
     */
    private int lastServerSequence = -1;

    /**
     * Messages waiting for the dialog to open on the server.
     */
    public static class OutgoingQueue {
        /**
         * Guarded by the synchronized methods, so adding and draining from different threads do
         * not interleave.
         */
        private final List<PublishEventRequest> requests = new ArrayList<>();

        public synchronized void add(PublishEventRequest request) {
            requests.add(request);
        }

        /**
         * Drains the queue: it returns a copy and empties the list in one locked step, so each
         * request is handed out once.
         */
        public synchronized List<PublishEventRequest> getRequests() {
            List<PublishEventRequest> copy = new ArrayList<>(requests);
            requests.clear();
            return copy;
        }
    }

    /**
     * Replaceable, so a temporary dialog's waiting requests can move to the dialog that replaces
     * it.
     */
    private OutgoingQueue outgoingQueue = new OutgoingQueue();

    public OutgoingQueue getOutgoingQueue() {
        return outgoingQueue;
    }

    public void setOutgoingQueue(OutgoingQueue outgoingQueue) {
        this.outgoingQueue = outgoingQueue;
    }

    /**
     * Gives TEMP_DIALOG_ followed by a random UUID, so two calls never share an id in practice.
     */
    public static String createTempDialogId() {
        return TEMP_PREFIX + UUID.randomUUID();
    }

    public DialogRecord(String targetId, String brandId, String conversationId, String dialogId) {
        this.targetId = targetId;
        this.brandId = brandId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
    }

    /**
     * The conversation and dialog ids come from the DialogData, while target and brand come from
     * the caller.
     */
    public DialogRecord(DialogData data, String targetId, String brandId) {
        this(targetId, brandId, data.convId, data.dialogId);
        // Missing participant details become an empty Participants object, so later reads need no
        // null check.
        participants = data.participantDetails != null ? data.participantDetails : new Participants();
        channelType = data.channelType;
        dialogType = data.dialogType;
        closeReason = data.closedBy;
        creationTs = data.creationTs;
        endTs = data.endTs;
        state = data.state;
        // The first assigned agent, if there is one, becomes assignedAgentId; with none, the field
        // stays null.
        if (participants.assignedAgents.length > 0) {
            assignedAgentId = participants.assignedAgents[0];
        }
    }

    /**
     * Column names must match those written by DialogsRepository.values.
     */
    public DialogRecord(Cursor c) {
        this(c.getString(c.getColumnIndex("target_id")), c.getString(c.getColumnIndex("brand_id")),
                c.getString(c.getColumnIndex("conversation_id")), c.getString(c.getColumnIndex("dialog_id")));
        id = c.getLong(c.getColumnIndex("_id"));
        String type = c.getString(c.getColumnIndex("dialog_type"));
        // A NULL dialog_type column leaves dialogType null instead of parsing it.
        dialogType = type != null ? DialogType.fromString(type) : null;
        channelType = Channel.ChannelType.parse(c.getString(c.getColumnIndex("channel_type")));
        // State is stored as an enum ordinal, so reordering ConversationStateCompat would misread
        // existing rows; an ordinal out of range throws.
        state = ConversationStateCompat.values()[c.getInt(c.getColumnIndex("state"))];
        assignedAgentId = c.getString(c.getColumnIndex("assigned_agent_id"));
        requestId = c.getLong(c.getColumnIndex("request_id"));
        int reason = c.getInt(c.getColumnIndex("close_reason"));
        // getInt cannot signal NULL, so the isNull check keeps a missing reason null; an ordinal
        // outside the enum's range also gives null instead of throwing.
        closeReason = reason >= 0 && reason < CloseReason.values().length && !c.isNull(c.getColumnIndex("close_reason")) ? CloseReason.values()[reason] : null;
        creationTs = c.getLong(c.getColumnIndex("start_timestamp"));
        endTs = c.getLong(c.getColumnIndex("end_timestamp"));
        lastServerSequence = c.getInt(c.getColumnIndex("last_server_sequence"));
    }

    /**
     * Fills the parts a dialog must have before it is shown (participants).
     */
    public void validate() {
        // Reached only if participants was set to null, since every constructor leaves it
        // non-null.
        if (participants == null) {
            participants = new Participants();
        }
    }

    /**
     * OPEN, PENDING and QUEUED count as active; the repository's active-dialog query uses the same
     * three states.
     */
    public boolean isActive() {
        return state == ConversationStateCompat.OPEN || state == ConversationStateCompat.PENDING || state == ConversationStateCompat.QUEUED;
    }

    public boolean isClosed() {
        return state == ConversationStateCompat.CLOSE;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getDialogId() { return dialogId; }
    public void setDialogId(String dialogId) { this.dialogId = dialogId; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getTargetId() { return targetId; }
    public String getBrandId() { return brandId; }
    /**
     * Falls back to targetId when no separate consumer id has been set.
     */
    public String getConsumerId() { return consumerId != null ? consumerId : targetId; }
    public void setConsumerId(String consumerId) { this.consumerId = consumerId; }
    public long getRequestId() { return requestId; }
    public void setRequestId(long requestId) { this.requestId = requestId; }
    public ConversationStateCompat getState() { return state; }
    public void setState(ConversationStateCompat state) { this.state = state; }
    public DialogType getDialogType() { return dialogType; }
    public Channel.ChannelType getChannelType() { return channelType; }
    public String getAssignedAgentId() { return assignedAgentId; }
    public void setAssignedAgentId(String assignedAgentId) { this.assignedAgentId = assignedAgentId; }
    public Participants getParticipants() { return participants; }
    public CloseReason getCloseReason() { return closeReason; }
    public void setCloseReason(CloseReason closeReason) { this.closeReason = closeReason; }
    public long getCreationTs() { return creationTs; }
    public long getEndTs() { return endTs; }
    public void setEndTs(long endTs) { this.endTs = endTs; }
    /**
     * The close timestamp and the end timestamp are the same field under two names.
     */
    public long getCloseTs() { return endTs; }
    public void setCloseTs(long closeTs) { this.endTs = closeTs; }
    public int getLastServerSequence() { return lastServerSequence; }
    public void setLastServerSequence(int lastServerSequence) { this.lastServerSequence = lastServerSequence; }
}
