/*
 * Parses one chat event JSON object into public fields, choosing which fields to fill from its
 * "type": an accept status with sequence numbers, a chat state, or message content with optional
 * quick replies. Content events pick the message class from the content type, and plain text is
 * scanned by splitUrls to choose between a text message and a URL message. Fields that the event's
 * type does not use stay null.
 */
package app.chat.event;

import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.api.errors.EventException;
import app.message.content.FileMessage;
import app.message.content.FormInvitationMessage;
import app.message.content.FormSubmissionMessage;
import app.message.content.MessageContent;
import app.message.content.StructuredContentMessage;
import app.message.content.TextMessage;
import app.message.content.UrlMessage;
import chat.model.MessageStatus;
import app.chat.model.state.ChatState;
import app.logging.LpLog;
import conversation.control.Branding;

public class ChatEvent {

    private static final String TAG = "j";

    public static enum EventType {
        AcceptStatusEvent,
        ChatStateEvent,
        ContentEvent,
        RichContentEvent;
    }

    public ChatState chatState;
    public MessageContent content;
    public EventType eventType;
    public String quickReplies;
    public int[] sequenceList;
    public String contentType;
    public MessageStatus acceptStatus;

    /**
     * A null map leaves every field null, eventType included. A missing "type" throws
     * JSONException, and a type that names no EventType constant makes valueOf throw
     * IllegalArgumentException, which is not caught here.
     */
    public ChatEvent(JSONObject map) throws JSONException, EventException {
        if (null == map) {
            LpLog.warn(TAG, "No EVENT content!");
            return;
        }
        eventType = EventType.valueOf(map.getString("type"));

        switch (eventType) {
            case AcceptStatusEvent:
                // optString yields "" when "status" is absent, and valueOf("") fails, so a missing
                // status also ends in EventException.
                String tmpStatus = map.optString("status");

                try {

                    acceptStatus = MessageStatus.valueOf(tmpStatus);
                } catch(IllegalArgumentException iae) {
                    throw new EventException
                            ("Bad Accept Status: " + tmpStatus);
                }
                // An absent sequence list becomes an empty array rather than null, so callers can
                // loop over sequenceList after any accept-status event. A non-integer entry makes
                // getInt throw JSONException.
                JSONArray arr = map.optJSONArray("sequenceList");
                if (null == arr) {
                    arr = new JSONArray();
                }
                sequenceList = new int[arr.length()];

                for (int idx = 0; idx < arr.length(); idx++) {
                    sequenceList[idx] = arr.getInt(idx);
                }
                break;
            case ContentEvent:
                contentType = map.optString("contentType");
                MimeType mimeType = MimeType.fromText(contentType);

                // For the file, form invitation and form submission types, a missing or non-object
                // "message" leaves content null.
                if (mimeType.isHostedFile()) {
                    JSONObject msg = map.optJSONObject("message");

                    if (null != msg) {
                        LpLog.debug(TAG, "Event: parsing file message");

                        content = new FileMessage(msg);
                    }
                } else if (mimeType.isPlainText()) {
                    String originalEventMessage = map.optString("message");
                    String[] urls = splitUrls(originalEventMessage);

                    if (urls.length <= 0) {
                        content = new TextMessage(map.optString("message"));
                    } else {
                        LpLog.debug(TAG, "Event: parsing url message");

                        content = new UrlMessage(originalEventMessage, urls[0]);
                    }
                } else if (mimeType.isFormInvitation()) {
                    JSONObject msg = map.optJSONObject("message");

                    if (null != msg) {
                        LpLog.debug(TAG, "Event: parsing form invitation message");
                        content = new FormInvitationMessage(msg);
                    }
                } else if (mimeType.isFormSubmission()) {
                    JSONObject msg = map.optJSONObject("message"); //FormSubmissionMessage

                    if (null != msg) {
                        LpLog.debug(TAG, "Event: parsing form Submission message");
                        content = new FormSubmissionMessage(msg);
                    }
                } else {
                    // Unknown content types still produce a text message, so content is set on
                    // this branch.
                    LpLog.warn(TAG, "Event: received an unsupported message type");
                    content = new TextMessage("Message Type Not supported"); //TODO - where to gat thee String from?
                }
                // Quick replies are read for every content type, including unsupported ones.
                parseQuickReplies(map);
                break;
            case RichContentEvent:
                // The branding switch decides whether rich content is parsed at all; when it is
                // off, content and quickReplies stay null.
                if (Branding.getInstance().getController().isStructuredContentEnabled()) {
                    LpLog.debug(TAG, "Event: parsing RichContentEvent");
                    content = new StructuredContentMessage(map.optString("content"));
                    parseQuickReplies(map);
                } else {
                    LpLog.debug(TAG, "Event: got RichContentEvent but was not parsed since the feature is disabled in branding");
                }
                break;
            case ChatStateEvent:

                // An absent "chatState" falls back to the name GONE.
                chatState = ChatState.valueOf
                        (map.optString("chatState", "GONE"));
                break;
            default:
                break;
        }

    }

    /**
     * Strips zero-width and byte-order-mark characters and newlines, trims, splits on runs of
     * whitespace, and keeps the tokens URLUtil accepts, in order. An empty message gives one empty
     * token, which fails the check, so the result is an empty array.
     */
    public String[] splitUrls(String messageBeingParsed) {
        messageBeingParsed = messageBeingParsed.replaceAll("\u200B", "");
        messageBeingParsed = messageBeingParsed.replaceAll("\u200C", "");
        messageBeingParsed = messageBeingParsed.replaceAll("\u200D", "");
        messageBeingParsed = messageBeingParsed.replaceAll("\uFEFF", ""); //replacing special chars
        messageBeingParsed = messageBeingParsed.trim();
        messageBeingParsed = messageBeingParsed.replaceAll("\n", "");

        List<String> al = new ArrayList<String>();
        String[] split = messageBeingParsed.split("\\s+");
        for (int i = 0; i < split.length; i++) {
            if (URLUtil.isValidUrl(split[i])) {
                al.add(split[i]);
            }
        }
        return al.toArray(new String[al.size()]);
    }

    /**
     * Leaves quickReplies null when the key is missing or holds no JSON object.
     */
    private void parseQuickReplies(JSONObject map) {
        // get the object under quickReplies
        JSONObject json = map.optJSONObject("quickReplies");
        if (json != null) {
            // just set it to the object, no need to validate the array inside
            quickReplies = json.toString();
        }
    }


}
