/*
 * Holds one chat message with its dialog, event, sender, timing and ordering fields. The
 * constructor decrypts the incoming text with FieldCipher under the given EncryptionVersion, so
 * getMessageText returns plaintext. setMessageText stores whatever it receives without decrypting
 * it. Sequence, read time and content type are not constructor arguments and keep their defaults
 * until set.
 */
package app.chat.model;

import sdk.core.crypto.FieldCipher;
import com.evdedex.infra.utils.EncryptionVersion;

public class ChatMessage {

    private long timestamp;
    private String eventId;
    private long readTime;
    private String dialogId;
    private String messageText;
    private String originatorId;
    /**
     * -1 marks a message that has not been given a sequence; only setSequence changes it.
     */
    private int sequence = -1;
    private String contentType = "text/plain";

    public ChatMessage(String originatorId, String messageText, long timestamp, String dialogId, String eventId, EncryptionVersion version) {
        this.originatorId = originatorId;
        // Decryption happens once here, and the encrypted form passed in is not kept.
        this.messageText = FieldCipher.decrypt(version, messageText);
        this.timestamp = timestamp;
        this.dialogId = dialogId;
        this.eventId = eventId;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getReadTime() {
        return readTime;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getOriginatorId() {
        return originatorId;
    }

    public int getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Prints the decrypted text; read time and content type are left out.
        return String.format("Message %s\nDialog id %s\nTimeStamp %s\nEventId %s\nServerSequence %s\nOriginatorId %s",
                messageText,
                dialogId,
                timestamp,
                eventId,
                sequence,
                originatorId);
    }

    public String getContentType() {
        return contentType;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
