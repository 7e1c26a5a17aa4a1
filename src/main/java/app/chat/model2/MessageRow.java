/*
 * One display row in a chat: a ChatMessage plus the agent avatar, a nickname, the participant info
 * and, optionally, parsed structured content. A row is built either from a database cursor, which
 * decrypts the profile fields, or by factories that make rows such as the unread indicator,
 * loading and quick replies. These factory rows have sequence and read time -1, no avatar and no
 * info. compareRows decides whether two rows are the same message or which one is newer.
 * buildUpdateBundle merges a row into this one and returns what changed.
 */
package app.chat.model2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.utils.EncryptionVersion;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.conversation.content.model.elements.Element;
import app.chat.structured.parser.StructuredContentParser;
import app.logging.LpLog;
import sdk.core.R;
import sdk.core.crypto.FieldCipher;

public class MessageRow {
    private boolean flag;
    String agentAvatar;
    String nickname;
    MessageCopy info;
    ChatMessage message;
    private Element structuredContent;

    public MessageRow(ChatMessage message, String agentAvatar, MessageCopy info) {
        this.message = message;
        this.agentAvatar = agentAvatar;
        this.info = info;
    }

    public String getAgentAvatar() {
        return agentAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public MessageCopy getInfo() {
        return info;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public Element getStructuredContent() {
        return structuredContent;
    }

    public boolean getFlag() {
        return flag;
    }

    public static Bundle buildTextBundle(MessageRow fullMessageRow) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_MESSAGE_TEXT", fullMessageRow.getMessage().getMessageText());
        return bundle;
    }

    /**
     * Returns 0 when the event ids match. It also returns 0 when either event id is empty and both
     * the sequence and the dialog id match. Otherwise the row with the later timestamp is 1.
     */
    public int compareRows(MessageRow other) {
        boolean isSequenceTheSame = message.getSequence() == other.getMessage().getSequence();
        boolean isDialogIdTheSame = TextUtils.equals(message.getDialogId(), other.getMessage().getDialogId());
        boolean isEventListEmpty = TextUtils.isEmpty(message.getEventId()) || TextUtils.isEmpty(other.getMessage().getEventId());
        boolean isEventIdEquals = TextUtils.equals(message.getEventId(), other.getMessage().getEventId());
        boolean isNewer = message.getTimestamp() > other.getMessage().getTimestamp();
        // TextUtils.equals matches two null or two empty event ids, so any two factory rows, which
        // pass "" as the event id, count as the same message.
        if (isEventIdEquals || (isEventListEmpty && isSequenceTheSame && isDialogIdTheSame)) {
            return 0;
        }
        // Equal timestamps give -1, so two different messages stamped 1000 both compare as older
        // than each other.
        return isNewer ? 1 : -1;
    }

    /**
     * The message part changes this row's message in place. Info missing here is adopted from
     * other in full, while existing info is compared field by field. A changed avatar is adopted
     * and reported.
     */
    public Bundle buildUpdateBundle(MessageRow other) {
        Bundle bundle = new Bundle();
        // The bundle keys of the message and of the info do not overlap, so putAll cannot
        // overwrite one with the other.
        bundle.putAll(message.buildUpdateBundle(other.getMessage()));
        if (info != null) {
            bundle.putAll(info.buildUpdateBundle(other.getInfo()));
        } else {
            // If both rows lack info, nothing is added for it; if only other lacks it, MessageCopy
            // returns an empty bundle.
            if (other.getInfo() != null) {
                bundle.putAll(other.getInfo().toBundle());
                info = other.getInfo();
            }
        }
        if (!TextUtils.equals(agentAvatar, other.getAgentAvatar())) {
            agentAvatar = other.getAgentAvatar();
            bundle.putString("EXTRA_AGENT_AVATAR", agentAvatar);
        }
        // Returns null rather than an empty bundle, so callers test for null to learn that nothing
        // visible changed.
        return bundle.isEmpty() ? null : bundle;
    }

    /**
     * Reads one joined message-and-user row. The text is kept as stored, together with its message
     * encryption version, while the avatar and the nickname are decrypted with the user encryption
     * version.
     */
    public MessageRow(Cursor c) {
        // The "_id" column value is stored as the message's read time.
        long readTime = c.getLong(c.getColumnIndex("_id"));
        String originatorId = c.getString(c.getColumnIndex("originatorId"));
        String messageText = c.getString(c.getColumnIndex("text"));

        long timestamp = c.getLong(c.getColumnIndex("timeStamp"));
        int typeId = c.getInt(c.getColumnIndex("type"));
        // The type and the status are stored as ordinals; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        ChatMessage.MessageType messageType = ChatMessage.MessageType.values()[typeId];
        int stateId = c.getInt(c.getColumnIndex("status"));
        ChatMessage.MessageState messageState = ChatMessage.MessageState.values()[stateId];
        String dialogId = c.getString(c.getColumnIndex("dialogId"));
        String eventId = c.getString(c.getColumnIndex("eventId"));
        int sequence = c.getInt(c.getColumnIndex("serverSequence"));
        EncryptionVersion messageEnc = EncryptionVersion.fromOrdinal(c.getInt(c.getColumnIndex("message_encryptVer")));
        EncryptionVersion userEnc = EncryptionVersion.fromOrdinal(c.getInt(c.getColumnIndex("user_encryptVer")));
        agentAvatar = c.getString(c.getColumnIndex("profileImage"));
        // The avatar and the nickname are decrypted with the user encryption version, not the
        // message one.
        agentAvatar = FieldCipher.decrypt(userEnc, agentAvatar);
        nickname = c.getString(c.getColumnIndex("nickname"));
        nickname = FieldCipher.decrypt(userEnc, nickname);
        message = new ChatMessage(originatorId, messageText, timestamp, dialogId, eventId, messageType, messageState, messageEnc);
        message.setSequence(sequence);
        message.setReadTime(readTime);
        info = new UserDao().fromCursor(c);
    }

    public static MessageRow createUnreadIndicator(Context context, int unreadMessages, long timestamp) {
        // The plural form is chosen by the count, and the same count is then formatted into it.
        String messageText = String.format(context.getResources().getQuantityString(R.plurals.lp_unread_message, unreadMessages), unreadMessages);
        ChatMessage chatMessage = new ChatMessage(null, messageText, timestamp, "", "", ChatMessage.MessageType.UNREAD_INDICATOR, ChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        // Sequence and read time are set to -1 in every factory here; with the empty event id,
        // this makes compareRows treat factory rows as matching.
        chatMessage.setSequence(-1);
        chatMessage.setReadTime(-1);
        return new MessageRow(chatMessage, null, null);
    }

    public static MessageRow createLoadingRow(Context context, long timestamp, boolean showStillLoading) {
        String messageText;
        if (showStillLoading) {
            // With showStillLoading false the row carries empty text.
            messageText = context.getString(R.string.lp_still_loading_message);
        } else {
            messageText = "";
        }
        ChatMessage chatMessage = new ChatMessage(null, messageText, timestamp, "", "", ChatMessage.MessageType.LOADING, ChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        chatMessage.setSequence(-1);
        chatMessage.setReadTime(-1);
        return new MessageRow(chatMessage, null, null);
    }

    /**
     * Holds only the text, under the same key that buildTextBundle uses, as a text update for a
     * loading row.
     */
    public static Bundle createLoadingBundle(Context context) {
        Bundle bundle = new Bundle();
        String messageText = context.getString(R.string.lp_still_loading_message);
        bundle.putString("EXTRA_MESSAGE_TEXT", messageText);
        return bundle;
    }

    public static MessageRow createLoadingMessage(long timestamp, String messageText) {
        ChatMessage chatMessage = new ChatMessage(null, messageText, timestamp, "", "", ChatMessage.MessageType.LOADING, ChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        chatMessage.setSequence(-1);
        chatMessage.setReadTime(-1);
        return new MessageRow(chatMessage, null, null);
    }


    public static MessageRow createQuickRepliesRow(String quickRepliesJson, long timestamp, String dialogId) {
        // One millisecond is added to the timestamp, so compareRows sees this row as newer than a
        // row stamped with the given timestamp. It is marked READ and keeps the dialog id, unlike
        // the other factory rows.
        ChatMessage chatMessage = new ChatMessage(null, quickRepliesJson, timestamp + 1, dialogId, "", ChatMessage.MessageType.AGENT_QUICK_REPLIES, ChatMessage.MessageState.READ, EncryptionVersion.NONE);
        chatMessage.setSequence(-1);
        chatMessage.setReadTime(-1);
        MessageRow row = new MessageRow(chatMessage, null, null);
        LpLog.debug("FullMessageRow","generateAgentQuickReplyMessage: add the quick replies json to the message");
        Element structuredContent = null;
        try {
            // Invalid JSON is logged, and the row is still returned with null structured content.
            structuredContent = StructuredContentParser.parse(new JSONObject(quickRepliesJson));
        } catch (JSONException e) {
            LpLog.debug("FullMessageRow","parse: there is a problem parsing the structured content json");
            LpLog.warn("FullMessageRow",e);
        }
        row.setStructuredContent(structuredContent);
        return row;
    }

    public void setStructuredContent(Element structuredContent) {
        this.structuredContent = structuredContent;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
