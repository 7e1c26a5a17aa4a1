/*
 * Holds one conversation's data, filled from one of three sources: a full server Conversation
 * (dataSource UMS), a SimpleConversation (dataSource INCA), or a locally stored ConversationRecord
 * with its DialogRecords. All fields are public and are read and written directly by callers. The
 * server constructor also repairs the dialog list, building it from the conversation itself when
 * it is missing or contradicts a closed state. compareTo sorts the newest start first, and
 * ConversationRecord(ConversationData) turns an instance back into the local record form.
 */
package app.chat.model2;

import app.chat.event.Conversation;
import app.chat.event.ConversationDelay;
import app.chat.event.DialogData;
import app.chat.event.Participants;
import app.chat.event.SimpleConversation;
import app.chat.event.TtrInfo;
import app.logging.LpLog;
import app.task.ConversationFetcher;
import chat.model.CloseReason;
import chat.model.ConversationStateCompat;
import chat.model.ConversationStatus;
import chat.model.CsatInfo;
import chat.model.QueuePriority;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Object holding data for a conversation. May hold either a conversation received from the server, or a conversation found locally
 */
public class ConversationData implements Comparable<ConversationData> {
    public String conversationId;
    public String brandId;
    public String targetId;
    public String consumerId;
    public DialogData[] dialogs;
    public long startTimestamp;
    public ConversationStatus state;
    public long ttrMillis;//time to respond, in millis
    /**
     * The three filling constructors set this to -1; only the no-arg constructor leaves it at 0.
     */
    public long pendingRequestId;
    public CsatInfo csat;
    public CloseReason closeReason;
    public long endTimestamp;//end timestamp from the conversation.

    /**
     * Server participants; left null when built from local records, in which case getAgentId
     * returns "".
     */
    public Participants serverConversation;
    /**
     * Set from delay.tillWhen in the server constructor, -1 in the SimpleConversation constructor,
     * and left at 0 otherwise.
     */
    public long lastMessageTime;
    public int unreadMsgCount;
    public long maxTtr;
    public QueuePriority ttrType;
    //Record where the data comes from.
    public ConversationFetcher.ConversationAction dataSource;

    /**
     * Both brandId and targetId take the targetId argument. TTR arrives in seconds: a ttr.value of
     * 30 gives ttrMillis 30000, and a missing ttr gives NORMAL priority and 0 millis.
     */
    public ConversationData(ConversationStatus state, Conversation conversation,
                            String targetId) {

        conversationId = conversation.conversationId;
        brandId = this.targetId = targetId;
        consumerId = getConsumerId(conversation.conversationDetails.participants);

        TtrInfo ttr = conversation.conversationDetails.ttr;
        // Enum.valueOf throws IllegalArgumentException when ttrType names no QueuePriority
        // constant, so construction fails on an unknown type.
        ttrType = ttr != null ? QueuePriority.valueOf(ttr.ttrType) : QueuePriority.NORMAL;

        //fill up info about a server conversation
        this.state = state;
        serverConversation = conversation.conversationDetails.participants;
        getParticipants(serverConversation);

        this.pendingRequestId = -1;
        this.csat = conversation.conversationDetails.metadata;
        this.closeReason = conversation.conversationDetails.closeReason;
        this.endTimestamp = conversation.conversationDetails.endTs;
        startTimestamp = conversation.conversationDetails.startTs;
        this.ttrMillis = ttr != null ? ttr.value * 1000 : 0; //Parsing time received in Seconds , to MS
        this.maxTtr = conversation.conversationDetails.manualEttr;

        ConversationDelay delay = conversation.conversationDetails.delay;
        // Only a present delay sets lastMessageTime; without one it keeps its default 0.
        if (delay != null) {
            // the delay type is only parsed, not stored
            QueuePriority.valueOf(delay.type);
            this.lastMessageTime = conversation.conversationDetails.delay.tillWhen;
        }
        //Record where the data comes from.
        dataSource = ConversationFetcher.ConversationAction.UMS;
        dialogs = conversation.conversationDetails.dialogs;

        // DialogData.fromConversation receives this object, so it runs only after the other fields
        // are assigned.
        if (dialogs == null) { //inducted dialog
            LpLog.error("ConversationData", "The data from server did not include any dialog, injecting an inducted dialog from the conversation's data");
            dialogs = DialogData.fromConversation(this);
        }

        // dialogs is non-null here because of the block above. For example, a CLOSE conversation
        // whose only dialog is OPEN gets its dialogs rebuilt from the conversation.
        if (dialogs.length == 1 && dialogs[0].state == ConversationStateCompat.OPEN && this.state == ConversationStatus.CLOSE) { //a closed conversation can't keep a single open dialog
            dialogs = DialogData.fromConversation(this);
        }

    }

    /**
     * The participants argument must not be null, since its consumers field is read directly. The
     * first consumer wins, and "" is returned when there is none.
     */
    private String getConsumerId(Participants conversation) {
        String consumer = "";

        if (conversation.consumers != null && conversation.consumers.length > 0) {
            consumer = conversation.consumers[0];
        } else {
            LpLog.error("ConversationData", "Failed to retrieve the consumer id for conversation: " + conversation);
        }

        return consumer;
    }

    /**
     * Returns allIds, or null when no participants were given.
     */
    protected String[] getParticipants(Participants conversation) {
        String[] participants = null;
        if (conversation != null) {
            participants = conversation.allIds;
        }
        return participants;
    }

    /**
     * Prefers the first agent, then the first assigned agent, then "". When serverConversation is
     * set, both arrays must be non-null because their lengths are read.
     */
    public String getAgentId(){
        if (serverConversation != null && serverConversation.agents.length > 0){
            return serverConversation.agents[0];
        }else if (serverConversation != null && serverConversation.assignedAgents.length > 0){
            return serverConversation.assignedAgents[0];
        }
        return "";
    }

    /**
     * No TTR info exists on this path, so ttrType is NORMAL and ttrMillis and maxTtr stay 0.
     * dialogs is taken as given, with no null check or repair.
     */
    public ConversationData(SimpleConversation conversation, String targetId) {
        conversationId = conversation.conversationId;
        brandId = this.targetId = targetId;

        consumerId = getConsumerId(conversation.participants);

        this.ttrType = QueuePriority.NORMAL;

        //fill up info about a server conversation
        this.state = conversation.getState();
        serverConversation = conversation.participants;
        getParticipants(serverConversation);

        this.pendingRequestId = -1;
        this.csat = conversation.metadata;
        this.closeReason = conversation.closeReason;
        this.endTimestamp = conversation.endTs;
        startTimestamp = conversation.startTs;
        this.lastMessageTime = -1;
        this.unreadMsgCount = 0;


        //Record where the data comes from.
        dataSource = ConversationFetcher.ConversationAction.INCA;
        dialogs = conversation.dialogs;
    }

    /**
     * Leaves every field at its Java default.
     */
    public ConversationData() {
    }

    /**
     * Builds the data of a locally stored conversation, without dialogs.
     * @param targetId
     * @param conversation
     */
    public ConversationData(String targetId, ConversationRecord conversation) {
        this(targetId, conversation, new ArrayList<DialogRecord>());
    }

    /**
     * brandId comes from the record's target id while targetId comes from the argument.
     * startTimestamp, consumerId and csat are not copied, and dialogs stays null when the list is
     * empty.
     */
    public ConversationData(String targetId, ConversationRecord conversation, ArrayList<DialogRecord> dialogs) {
        this.targetId = targetId;
            this.conversationId = conversation.getConversationId();
            this.brandId = conversation.getTargetId();
            this.ttrType = QueuePriority.NORMAL;
            this.state = conversation.getState();
            this.pendingRequestId = -1;


            this.closeReason = conversation.getCloseReason();
            this.endTimestamp = conversation.getEndTimestamp();
            this.setDialogs(dialogs);

    }

    @Override
    public String toString() {
        return "{ data: {conversationId: " + conversationId + ", state: " + state + ", dialogs: " + Arrays.toString(dialogs) + "} }";
    }

    /**
     * Descending by start time. With this at 100 and another at 200, result is -100 and 1 is
     * returned, so this sorts after the newer one.
     */
    @Override
    public int compareTo(ConversationData another) {
        final long result = this.startTimestamp - another.startTimestamp;
        if (result < 0) return 1;
        if (result > 0) return -1;
        return 0;
    }

    /**
     * Wraps each record in a DialogData, keeping list order. A null or empty list leaves the
     * current array untouched.
     */
    public void setDialogs(ArrayList<DialogRecord> dialogs) {
        if (dialogs != null && dialogs.size() > 0) {
            //fill up data from local db
            DialogData[] dialogData = new DialogData[dialogs.size()];
            for (int i=0; i<dialogData.length; i++) {
                dialogData[i] = new DialogData(dialogs.get(i));
            }
            this.dialogs = dialogData;
        }
    }


}
