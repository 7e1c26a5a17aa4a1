/*
 * Extends the base chat message with a message type and a delivery state. It uses the type to turn
 * the stored text into display text or a title; form text is parsed as JSON. buildUpdateBundle
 * merges a newer copy of the same message into this one and reports what changed. The nested
 * MessageState enum orders the delivery states and decides which transitions are allowed. The
 * nested MessageType enum groups the types and maps an incoming event's MIME type and file
 * extension to a type.
 */
package app.chat.model2;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.background.g.FileExtensions;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.api.protocol.notification.EventEnvelope;
import app.chat.event.MimeType;
import app.chat.event.Participants;
import app.logging.LpLog;
import app.message.content.FileMessage;
import app.message.content.MessageContent;
import sdk.core.R;
import sdk.core.SdkManager;

public class ChatMessage extends app.chat.model.ChatMessage {
    /**
     * Decides how the message text is read: for AGENT_FORM the text is JSON with a "title" field.
     * Both switches below need it to be non-null, because a switch on null throws
     * NullPointerException.
     */
    private MessageType messageType;
    private MessageState messageState;

    public ChatMessage(String originatorId, String messageText, long timestamp, String dialogId, String eventId, MessageType messageType, MessageState messageState, EncryptionVersion encryption) {
        super(originatorId, messageText, timestamp, dialogId, eventId, encryption);
        this.messageType = messageType;
        this.messageState = messageState;
    }

    /**
     * Also records the content type and the server sequence that the shorter constructor leaves at
     * the base class defaults.
     */
    public ChatMessage(String originatorId, String messageText, long timestamp, String dialogId, String eventId, MessageType messageType, MessageState messageState, int sequence, String contentType, EncryptionVersion encryption) {
        this(originatorId, messageText, timestamp, dialogId, eventId, messageType, messageState, encryption);
        setContentType(contentType);
        setSequence(sequence);
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * For a form, returns the JSON title followed by ". " and the label: text {"title":"Card"}
     * with label "Tap" gives "Card. Tap". Structured content gives "" and every other type gives
     * the raw text. Invalid JSON or a missing title falls through to the raw text.
     */
    public String buildDisplayText(String label) {
        try {
            switch (messageType) {
                case AGENT_FORM:
                    JSONObject json = new JSONObject(getMessageText());
                    String title = json.getString("title");
                    return title + ". " + label;
                case AGENT_STRUCTURED_CONTENT:
                    return "";
                default:
                    return getMessageText();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getMessageText();
    }

    /**
     * True only for the two resolved system types when the originator is not the given consumer.
     * TextUtils.equals counts two nulls as equal, so a null originator with a null consumerId
     * gives false.
     */
    public boolean needsResolvedNotice(String consumerId) {
        return (getMessageType() == ChatMessage.MessageType.SYSTEM_RESOLVED || getMessageType() == ChatMessage.MessageType.SYSTEM_DIALOG_RESOLVED) && !TextUtils.equals(getOriginatorId(), consumerId);
    }

    /**
     * Images and documents use their text as the title, or the localized new-message string when
     * the text is empty. Forms use the JSON title, and structured content always uses the generic
     * string. A JSON error falls back to the raw text.
     */
    public String getDisplayTitle() {
        try {
            switch (messageType) {
                case AGENT_DOCUMENT:
                case AGENT_IMAGE:
                    String title = getMessageText();
                    // The text must not be null here, because isEmpty is called on it.
                    return title.isEmpty() ? SdkManager.instance.getContext().getString(R.string.lp_new_message) : title;
                case AGENT_FORM:
                    JSONObject json = new JSONObject(getMessageText());
                    return json.getString("title");
                case AGENT_STRUCTURED_CONTENT:
                    return SdkManager.instance.getContext().getString(R.string.lp_new_message);
                default:
                    return getMessageText();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getMessageText();
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        return "[" + super.toString() + "\n" +
                "MessageType " + messageType + "\n" +
                "MessageState " + messageState + "]";
    }

    public void setMessageState(MessageState messageState) {
        this.messageState = messageState;
    }

    /**
     * Copies fields from other into this message and returns a bundle holding the changes. Each
     * field is compared before it is overwritten, so only real differences go into the bundle. An
     * empty bundle means the state, sequence and dialog id were all unchanged.
     */
    public Bundle buildUpdateBundle(ChatMessage other) {
        Bundle bundle = new Bundle();
        if (messageState != other.getMessageState()) {
            messageState = other.getMessageState();
            // The state is stored as its ordinal, so the order of MessageState values is part of
            // what the receivers of this bundle read.
            bundle.putInt("EXTRA_MESSAGE_STATE", messageState.ordinal());
        }
        if (getSequence() != other.getSequence()) {
            setSequence(other.getSequence());
            bundle.putLong("EXTRA_SERVER_SEQUENCE", getSequence());
        }
        if (!TextUtils.equals(getDialogId(), other.getDialogId())) {
            setDialogId(other.getDialogId());
            bundle.putString("EXTRA_DIALOG_ID", getDialogId());
        }
        if (!TextUtils.equals(getEventId(), other.getEventId())) {
            // The event id is updated silently; no bundle key records this change.
            setEventId(other.getEventId());
        }
        // These three are overwritten every time and never reported, so a change that affects only
        // them returns an empty bundle.
        setReadTime(other.getReadTime());
        setMessageType(other.getMessageType());
        setContentType(other.getContentType());

        return bundle;
    }

    /**
     * The declaration order matters: canTransition compares ordinals, and MessageRow rebuilds a
     * state from a stored ordinal.
     */
    public enum MessageState {
        PENDING, SENT, RECEIVED, READ, ERROR, QUEUED, VIEWED, SUBMITTED, EXPIRED;
        public boolean isReceived() {
            return this == RECEIVED;
        }

        /**
         * Since && binds tighter than ||, the expression reads: from PENDING or ERROR, anything
         * goes; from QUEUED, anything except PENDING; otherwise only a later state that is not
         * QUEUED. So SENT to READ is true (3 > 1), READ to SENT is false, SENT to QUEUED is false,
         * and QUEUED to SENT is true.
         */
        public static boolean canTransition(MessageState from, MessageState to) {
            return from == PENDING || from == ERROR || (from == QUEUED) && (to != PENDING) || to.ordinal() > from.ordinal() && to != QUEUED;
        }
    }

    /**
     * MessageRow rebuilds a type with values()[typeId], so a stored value is an ordinal. Inserting
     * or reordering constants would change what stored rows decode to.
     */
    public enum MessageType {
        SYSTEM_RESOLVED,
        SYSTEM_DIALOG_RESOLVED,
        SYSTEM_MASKED,
        LOADING,
        UNREAD_INDICATOR,
        CONTROLLER_SYSTEM,
        BRAND,
        CONSUMER,
        CONSUMER_URL,
        CONSUMER_FORM,
        CONSUMER_MASKED,
        CONSUMER_IMAGE,
        CONSUMER_IMAGE_MASKED,
        CONSUMER_URL_MASKED,
        CONSUMER_VOICE,
        AGENT,
        AGENT_URL,
        AGENT_IMAGE,
        AGENT_DOCUMENT,
        AGENT_FORM,
        AGENT_STRUCTURED_CONTENT,
        AGENT_IS_TYPING_INDICATOR,
        AGENT_QUICK_REPLIES;

        public static boolean isMasked(MessageType type) {
            return type == CONSUMER_MASKED || type == CONSUMER_IMAGE_MASKED || type == CONSUMER_URL_MASKED;
        }

        public static boolean isImage(MessageType type) {
            return type == CONSUMER_IMAGE || type == CONSUMER_IMAGE_MASKED || type == AGENT_IMAGE;
        }

        public static boolean isSystem(MessageType type) {
            return type == SYSTEM_RESOLVED
                    || type == SYSTEM_DIALOG_RESOLVED
                    || type == SYSTEM_MASKED
                    || type == BRAND
                    || type == CONTROLLER_SYSTEM;
        }

        public static boolean isResolvedSystem(MessageType type) {
            return type == SYSTEM_RESOLVED
                    || type == SYSTEM_DIALOG_RESOLVED;
        }

        /**
         * LOADING counts as a consumer type here, while the unread indicator and quick replies
         * belong to neither this group nor isAgent.
         */
        public static boolean isConsumer(MessageType messageType) {
            return CONSUMER == messageType
                    || CONSUMER_MASKED == messageType
                    || LOADING == messageType
                    || CONSUMER_IMAGE == messageType
                    || CONSUMER_IMAGE_MASKED == messageType
                    || CONSUMER_URL == messageType
                    || CONSUMER_URL_MASKED == messageType
                    || CONSUMER_FORM == messageType
                    || CONSUMER_VOICE == messageType;
        }

        /**
         * AGENT_QUICK_REPLIES is not included, although it is created as an agent-side row.
         */
        public static boolean isAgent(MessageType messageType) {
            return AGENT == messageType
                    || AGENT_URL == messageType
                    || AGENT_FORM == messageType
                    || AGENT_STRUCTURED_CONTENT == messageType
                    || AGENT_IS_TYPING_INDICATOR == messageType
                    || AGENT_DOCUMENT == messageType
                    || AGENT_IMAGE == messageType;
        }

        /**
         * Plain text, HTML and hosted files are all first checked for a recognized file extension.
         * Forms map to AGENT_FORM and every other MIME type maps to AGENT.
         */
        public static MessageType agentType(EventEnvelope event, MimeType mimeType) {
            String tag = "MessagingChatMessage";
            MessageType messageType = null;
            switch (mimeType) {
                case text_plain:
                case text_html:
                case hosted_file:
                    messageType = fileMessageType(event);
                    if (messageType == null) {
                        // Only a file's type is looked for; a text has none.
                        if (mimeType == MimeType.hosted_file) {
                            LpLog.error(tag, "getMessageContentTypeForAgent: file extension not recognized. Return Agent type");
                        }
                        messageType = AGENT;
                    }
                    break;
                case forms_secure_invitation:
                    messageType = AGENT_FORM;
                    break;
                default:
                    messageType = AGENT;
                    break;
            }
            return messageType;
        }

        /**
         * Only hosted files are checked for an extension, falling back to CONSUMER. A secure form
         * submission maps to CONSUMER_FORM, and every other MIME type maps to CONSUMER.
         */
        public static MessageType consumerType(EventEnvelope event, MimeType mimeType) {
            String tag = "MessagingChatMessage";
            MessageType messageType = null;
            switch (mimeType) {
                case hosted_file:
                    messageType = fileMessageType(event);
                    if (messageType == null) {
                        LpLog.error(tag, "getMessageContentTypeForConsumer: file extension not recognized. Return CONSUMER type");
                        messageType = CONSUMER;
                    }
                    break;
                case forms_secure_submission:
                    messageType = CONSUMER_FORM;
                    break;
                default:
                    messageType = CONSUMER;
                    break;
            }
            return messageType;
        }

        /**
         * Returns null unless the event content is a FileMessage whose extension is in one of the
         * three lists. The lists are checked in the order images, documents, voice, and the first
         * match wins.
         */
        private static MessageType fileMessageType(EventEnvelope event) {
            MessageContent eventContent = event.event.content;
            if (eventContent instanceof FileMessage) {
                FileMessage messageContent = (FileMessage) eventContent;
                String relativePath = messageContent.getRelativePath();
                int pos = relativePath.lastIndexOf('.');
                String extension = "";
                if (pos >= 0) {
                    // Takes the text after the last dot and lowercases it, so "files/Photo.JPG"
                    // gives "jpg". A path with no dot leaves the extension as "".
                    extension = relativePath.substring(pos + 1).toLowerCase();
                }
                LpLog.debug("MessagingChatMessage","getMessageContentTypeForConsumer: file extension: "+ extension);
                // Only images depend on the sender's role. A document always gives AGENT_DOCUMENT
                // and a voice file always gives CONSUMER_VOICE, whoever sent it.
                if (FileExtensions.images().contains(extension)) {
                    return event.originatorMetadata.role == Participants.ParticipantRole.CONSUMER ? CONSUMER_IMAGE : AGENT_IMAGE;
                }
                if (FileExtensions.documents().contains(extension)) {
                    return AGENT_DOCUMENT;
                }
                if (FileExtensions.voice().contains(extension)) {
                    return CONSUMER_VOICE;
                }
            }
            return null;
        }
    }

}
