/*
 * Holds one dialog of a conversation as a Channel subclass, carrying its ids, participants,
 * timestamps, close reason, dialog type and state. Instances are built from a JSON object, from a
 * DialogRecord, or from ConversationData when that conversation has no dialogs. The JSON
 * constructors fill gaps with defaults: -1 for absent timestamps and empty strings for absent
 * text. The convId variant also lets the conversation id and the dialog id stand in for each
 * other. isOpen mirrors whether state is OPEN, and setState and every constructor that sets state
 * recompute it.
 */
package app.chat.event;

import android.text.TextUtils;

import chat.model.CloseReason;
import chat.model.ConversationStateCompat;
import chat.model.DialogType;
import app.logging.LpLog;
import app.chat.model2.ConversationData;
import app.chat.model2.DialogRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single dialog of a conversation, built from JSON, from conversation data, or from a DialogRecord.
 */
public class DialogData extends Channel {
	/**
	 * Participants details. Participant IDs are grouped by roles.
	 */
	public Participants participantDetails;
	
	/**
	 * @deprecated 
	 */
	@Deprecated
    private String[] participantIds;

    public DialogType dialogType;
    public CloseReason closedBy;

    /** The unique dialog ID */
    public String dialogId;

    /** The start time when this dialog was created */
    public long creationTs;

    /** The end time when this dialog was closed */
    public long endTs;
    public ConversationStateCompat state;
    public String convId;

    public boolean isOpen;
    private static final String TAG = "i";

    /**
     * Returns the conversation's own array when it has at least one entry. For a null or empty
     * array it logs which case applied and returns a new one-element array, holding a dialog made
     * from the conversation itself, without storing that array back into conv.
     */
    public static DialogData[] fromConversation(ConversationData conv){

        DialogData[] dialogData = conv.dialogs;
        if (dialogData==null || dialogData.length == 0) {
            if (conv.dialogs == null) {
                LpLog.error(TAG, "Missing dialogs array! Creating a new one from the conversation's data.");
            } else {
                LpLog.error(TAG, "Dialogs array is empty! Creating a new one from the conversation's data.");
            }

            dialogData = new DialogData[1];
            dialogData[0] = new DialogData(conv);

        }
        return dialogData;
    }

    @Override
    public String toString() {
        return "{ dialogId: " + dialogId + ", creationTs: " + creationTs + ", endTs: " + endTs + " }";
    }

    /**
     * Example: dialogs holding one dialog with id X yields X, while a null or empty array, or a
     * null first slot, yields conv.conversationId.
     */
    public static String getDialogId(ConversationData conv){
        DialogData[] dialogData = conv.dialogs;
        if (dialogData==null || dialogData.length == 0 || dialogData[0] == null) {
            return conv.conversationId;
        }
        else{
            return dialogData[0].dialogId;
        }
    }

    /**
     * Go through this setter rather than assigning state directly, so isOpen stays in step; a null
     * state leaves isOpen false.
     */
    public void setState(ConversationStateCompat state)
    {
        this.state = state;
        isOpen = state == ConversationStateCompat.OPEN;
    }

    /**
     * Every field is read with opt getters, so absent keys do not throw here: strings come out
     * empty, timestamps come out -1, and the enum parsers receive an empty string.
     */
    public DialogData(JSONObject jsonObject) {
        super(jsonObject);
        JSONArray participantsArray = jsonObject.optJSONArray("participants");
        if (participantsArray == null) {
            participantsArray = new JSONArray();
        }
        // Slots for empty participant entries stay null, so the array keeps the JSON indexes
        // instead of being compacted.
        participantIds = new String[participantsArray.length()];

        for (int i = 0; i < participantsArray.length(); i++) {
            String participantId = participantsArray.optString(i);
            if (!TextUtils.isEmpty(participantId)) {
                participantIds[i] = participantId;
            }
        }
        parseParticipantDetails(jsonObject);

        dialogId = jsonObject.optString("dialogId");
        closedBy = CloseReason.fromString(jsonObject.optString("closedBy"));
        creationTs = jsonObject.optLong("creationTs", -1);
        endTs = jsonObject.optLong("endTs", -1);
        jsonObject.optString("closedCause");
        dialogType = DialogType.fromString(jsonObject.optString("dialogType"));
        channelType = ChannelType.parse(jsonObject.optString("channelType"));

        state = ConversationStateCompat.fromString(jsonObject.optString("state"));
        isOpen = state == ConversationStateCompat.OPEN;
    }

    /**
     * Groups the participantsDetails entries by role and stores one id list per role; when the
     * array is missing or empty, participantDetails is left unset.
     */
    private void parseParticipantDetails(final JSONObject jsonObject)
    {
        final String field = "participantsDetails";
        final JSONArray participantDetailsArray = jsonObject.optJSONArray(field);

        if (participantDetailsArray == null || participantDetailsArray.length() <= 0)
        {
            LpLog.error(TAG, "The '" + field + "' is empty / missing, is the server's version too old?");
            return;
        }

        participantDetails = new Participants();

        Map<Participants.ParticipantRole, ArrayList<String>> pDetailsEntries = new HashMap<>();

        for (int i = 0; i < participantDetailsArray.length(); i++)
        {
            final JSONObject pDetails = participantDetailsArray.optJSONObject(i);
            if (pDetails != null)
            {
                final String id = pDetails.optString("id");
                // The role name is upper-cased before lookup, so the parser gets the same input
                // whatever case the JSON used.
                final String roleValueStr = pDetails.optString("role").toUpperCase();

                // Non-object entries, entries with an empty id and entries whose role lookup
                // returns null are skipped without logging.
                if (!TextUtils.isEmpty(id))
                {
                    final Participants.ParticipantRole participantRole = Participants.ParticipantRole.fromName(roleValueStr);
                    
                    if (participantRole != null)
                    {
                        // Populate list with empty ArrayList if entry not present
                        if (pDetailsEntries.get(participantRole) == null)
                        {
                            pDetailsEntries.put(participantRole, new ArrayList<String>());
                        }

                        // Add participant's ID to the list
                        pDetailsEntries.get(participantRole).add(id);
                    }
                }
            }
        }

        // Each role's list is handed over only after the whole array has been scanned, so it holds
        // every id for that role in JSON order, duplicates included.
        Set<Participants.ParticipantRole> roles = pDetailsEntries.keySet();
        for (Participants.ParticipantRole role : roles)
        {
            participantDetails.setParticipantList(pDetailsEntries.get(role), role);
        }
    }

    /**
     * Starts from an empty JSON object, so a non-empty conv.conversationId becomes both convId and
     * dialogId. Participants, type MAIN, channel MESSAGING, close reason and state are then
     * overwritten from the conversation.
     */
    @Deprecated
    protected DialogData(ConversationData conv) {
        this(new JSONObject(), conv.conversationId);
        this.participantIds = conv.serverConversation.getUniqueIds();
        this.participantDetails = conv.serverConversation;
        this.dialogType = DialogType.MAIN;
        this.channelType = ChannelType.MESSAGING;
        this.closedBy = conv.closeReason;
        setState(ConversationStateCompat.fromConversationStatus(conv.state));
        conv.getAgentId();
    }

    /**
     * Calls validate() before reading any value and then copies each field from the record, with
     * none of the id fallbacks the JSON constructors apply.
     */
    public DialogData(DialogRecord dialog)
    {
        dialog.validate();

        participantDetails = dialog.getParticipants();
        participantIds = participantDetails.getUniqueIds();
        channelType = dialog.getChannelType();
        dialogType = dialog.getDialogType();
        convId = dialog.getConversationId();
        dialogId = dialog.getDialogId();
        closedBy = dialog.getCloseReason();
        endTs = dialog.getEndTs();
        creationTs = dialog.getCreationTs();
        state = dialog.getState();
        isOpen = state == ConversationStateCompat.OPEN;
    }

    /**
     * Example: a null convId, an empty JSON convId and dialogId "D" give convId "D"; convId "C"
     * with an empty dialogId gives dialogId "C".
     */
    protected DialogData(JSONObject jsonObject, String convId) {

        this(jsonObject);
        if (TextUtils.isEmpty(convId))
            convId = jsonObject.optString("convId");
        if (TextUtils.isEmpty(convId))
            convId = this.dialogId;
        this.convId = convId;
        if (TextUtils.isEmpty(dialogId))
            dialogId = this.convId;
    }
}
