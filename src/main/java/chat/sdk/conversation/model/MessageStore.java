/*
 * Keeps chat messages in the messages table and announces changes to them. Incoming socket events
 * go through addEvents, which turns content events into ChatMessage rows, applies accept statuses
 * by sequence and broadcasts agent typing. The other methods update the states, dialogs and
 * sequences of rows, mostly by event id or row id. Database work is wrapped in AsyncResult: some
 * methods run it themselves with execute, others return it for the caller to run or read. Changes
 * go out as a BROADCAST_MESSAGES_UPDATED broadcast carrying a dialog id, or null when the change
 * is not tied to one dialog.
 */
package chat.sdk.conversation.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.event.ChatEvent;
import chat.sdk.messaging.network.MessagingEvents;
import app.chat.event.MimeType;
import app.chat.event.Participants;
import app.chat.model2.ChatForm;
import app.chat.model2.ChatMessage;
import app.chat.model2.FileRecord;
import app.chat.model2.FormRegistry;
import app.message.content.FileMessage;
import app.logging.LpLog;
import app.messaging.requests2.PublishAcceptStatusRequest;
import chat.model.MessageStatus;
import com.app.api.protocol.notification.EventEnvelope;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcasts;
import conversation.control.ConversationController;
import sdk.core.ConsumerStore;
import sdk.core.async.AsyncResult;
import sdk.core.data.BaseDao;
import app.sdk.core.network.socket.PushRegistry;

/**
 * The chat messages (messages table), the PCI forms of the conversation and the bookkeeping of
 * messages being sent.
 */
public class MessageStore extends BaseDao implements ConsumerStore {
    private static final String TAG = "MessageStore";

    /**
     * Socket requests of messages waiting for the server's answer.
     */
    public static class PendingMessages {
        /**
         * Request ids of sent messages still awaiting a reply. Because it is a set, adding the
         * same id twice keeps one entry, and removing an unknown id does nothing.
         */
        private final Set<Integer> pending = new HashSet<>();

        public synchronized void addPending(int requestId) {
            pending.add(requestId);
        }

        public synchronized void removePending(int requestId) {
            pending.remove(requestId);
        }
    }

    /**
     * Whether the history of the current connection has been loaded.
     */
    public static class SyncTracker {
        /**
         * Cleared by clearAll and onShutdown and set by onUpdateFinished; it is only read or
         * written inside the synchronized methods.
         */
        private boolean synced;

        public synchronized void reset() {
            synced = false;
        }

        public synchronized void setSynced() {
            synced = true;
        }
    }

    /**
     * Hears the progress and results of a message query.
     */
    public interface MessageQueryListener {
        void onProgress(long current, long finish);

        void onRemoteProgress(long done, long all);

        void onLoadingChanged(boolean isLoading);

        void onMessageAdded(app.chat.model2.MessageRow message);

        void onMessageUpdated(app.chat.model2.MessageRow message);

        void onMessagesLoaded(ArrayList<app.chat.model2.MessageRow> messages);

        void onFinish();

        void onStart();

        void onError(String message);
    }

    /**
     * These are public and shared: SubmitFormCommand, for one, reads its forms from formRegistry.
     */
    public final FormRegistry formRegistry = new FormRegistry();
    public final PendingMessages pendingMessages = new PendingMessages();
    public final SyncTracker syncTracker = new SyncTracker();
    public final MessagingEvents pendingEvents = new MessagingEvents();

    private final ConversationController controller;

    public MessageStore(ConversationController controller) {
        // Binds this BaseDao to the messages table; every getDb call in this class outside
        // FileLink works on that table.
        super("messages");
        this.controller = controller;
    }

    /**
     * Enums are stored by ordinal, so reordering MessageType or MessageState would change the
     * meaning of rows already stored; encryptVer is written as NONE for every row.
     */
    private static ContentValues values(ChatMessage message) {
        ContentValues v = new ContentValues();
        v.put("originatorId", message.getOriginatorId());
        v.put("text", message.getMessageText());
        v.put("timeStamp", message.getTimestamp());
        v.put("type", message.getMessageType().ordinal());
        v.put("status", message.getMessageState().ordinal());
        v.put("dialogId", message.getDialogId());
        v.put("eventId", message.getEventId());
        v.put("serverSequence", message.getSequence());
        v.put("encryptVer", EncryptionVersion.NONE.ordinal());
        return v;
    }

    private static ChatMessage fromCursor(Cursor c) {
        // Reads back the columns written by values. An ordinal outside the current enum range
        // makes values()[...] throw ArrayIndexOutOfBoundsException.
        ChatMessage message = new ChatMessage(c.getString(c.getColumnIndex("originatorId")), c.getString(c.getColumnIndex("text")),
                c.getLong(c.getColumnIndex("timeStamp")), c.getString(c.getColumnIndex("dialogId")), c.getString(c.getColumnIndex("eventId")),
                ChatMessage.MessageType.values()[c.getInt(c.getColumnIndex("type"))],
                ChatMessage.MessageState.values()[c.getInt(c.getColumnIndex("status"))],
                EncryptionVersion.fromOrdinal(c.getInt(c.getColumnIndex("encryptVer"))));
        message.setSequence(c.getInt(c.getColumnIndex("serverSequence")));
        message.setReadTime(c.getLong(c.getColumnIndex("_id")));
        return message;
    }

    private void notifyChanged(String dialogId) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_id", dialogId);
        // Callers pass null when a change is not tied to one dialog, such as state changes made by
        // row id.
        LocalBroadcasts.send("BROADCAST_MESSAGES_UPDATED", bundle);
    }

    /**
     * Stores a message; a message whose event id is already stored updates that row instead
     * (the result is then -1).
     */
    public AsyncResult<Long> insertMessage(final String targetId, final ChatMessage message, final boolean notify) {
        // The AsyncResult is returned without being run; addEvents reads it at once with
        // getResult.
        return new AsyncResult<>(new AsyncResult.Loader<Long>() {
            @Override
            public Long load() {
                ContentValues v = values(message);
                long row;
                // The update runs first. If a row with this event id exists, it is overwritten and
                // -1 is returned, so history that arrives again adds no duplicate rows; a null
                // event id always inserts. For example, storing the same event twice gives a row
                // id the first time and -1 the second.
                if (message.getEventId() != null && getDb().update(v, "eventId=?", new String[]{message.getEventId()}) > 0) {
                    row = -1;
                } else {
                    row = getDb().insert(v);
                }
                // addEvents passes false here and notifies once after its whole batch.
                if (notify) {
                    notifyChanged(message.getDialogId());
                }
                return row;
            }
        });
    }

    /**
     * Stores the events of a dialog that carry message content (history or live).
     */
    public void addEvents(String dialogId, List<EventEnvelope> events, String consumerId) {
        for (EventEnvelope e : events) {
            // Accept-status events carry no content; they change the state of rows already stored,
            // under the envelope's dialog id when it has one.
            if (e.event != null && e.event.eventType == ChatEvent.EventType.AcceptStatusEvent) {
                updateBySequence(e.dialogId != null ? e.dialogId : dialogId, e.event);
                continue;
            }
            // A chat-state event only broadcasts whether the agent is composing; nothing is
            // stored.
            if (e.event != null && e.event.chatState != null) {
                Bundle typing = new Bundle();
                typing.putBoolean("agent_typing", e.event.chatState == app.chat.model.state.ChatState.COMPOSING);
                LocalBroadcasts.send("BROADCAST_AGENT_TYPING", typing);
                continue;
            }
            if (e.event == null || e.event.content == null) {
                continue;
            }
            // Defaults to plain text when the event has no content type.
            MimeType mimeType = MimeType.text_plain;
            try {
                if (e.event.contentType != null) {
                    mimeType = MimeType.fromText(e.event.contentType);
                }
            } catch (IllegalArgumentException ignored) {
                // unknown content types are stored as text
            }
            boolean fromConsumer = e.originatorMetadata != null && e.originatorMetadata.role == Participants.ParticipantRole.CONSUMER;
            if (!fromConsumer) {
                // The agent's message ends its typing.
                Bundle typing = new Bundle();
                typing.putBoolean("agent_typing", false);
                LocalBroadcasts.send("BROADCAST_AGENT_TYPING", typing);
            }
            // The role picks the consumer or the agent message type; an envelope without
            // originator metadata counts as the agent's.
            ChatMessage.MessageType type = fromConsumer ? ChatMessage.MessageType.consumerType(e, mimeType) : ChatMessage.MessageType.agentType(e, mimeType);
            // Rich content is stored as AGENT_STRUCTURED_CONTENT whoever sent it.
            if (e.event.eventType == ChatEvent.EventType.RichContentEvent) {
                type = ChatMessage.MessageType.AGENT_STRUCTURED_CONTENT;
            }
            // Consumer messages are stored as SENT and agent messages as RECEIVED, which is the
            // state sendReadAck later selects. The envelope's dialog id takes precedence over the
            // given one.
            ChatMessage message = new ChatMessage(e.originatorId, e.event.content.getText(), e.serverTimestamp,
                    e.dialogId != null ? e.dialogId : dialogId, e.eventId, type,
                    fromConsumer ? ChatMessage.MessageState.SENT : ChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
            message.setSequence(e.sequence);
            // The row id read here with getResult decides whether a file record follows.
            long row = insertMessage(dialogId, message, false).getResult();
            // Only a newly inserted row (not -1) gets a file record, so an event seen again adds
            // no second record. The message row id is passed to FileRecord and also names the
            // preview file.
            if (row != -1 && e.event.content instanceof FileMessage) {
                FileMessage file = (FileMessage) e.event.content;
                controller.agentStore.insertFile(row, new FileRecord(previewFile(file.getPreview(), row), file.getRelativePath(), null, file.getFileType(), row)).getResult();
            }
            if (!fromConsumer && e.event.quickReplies != null) {
                // Quick replies of an agent message become an extra row stored right after the
                // message itself.
                insertMessage(dialogId, app.chat.model2.MessageRow.createQuickRepliesRow(e.event.quickReplies, e.serverTimestamp, message.getDialogId()).getMessage(), false).getResult();
            }
        }
        // Sent once for the batch, under the given dialogId, even when every event was skipped.
        notifyChanged(dialogId);
    }

    /**
     * The bubbles show a file's preview from a local file: a data URI's bytes are kept in one.
     */
    private static String previewFile(String preview, long row) {
        // Anything that does not start with "data:", null included, is returned as it is, so
        // ordinary paths and URLs pass through unchanged.
        if (preview == null || !preview.startsWith("data:")) {
            return preview;
        }
        // The file is named after the message row: row 42 gives preview_42 in the app's files dir,
        // so a later preview for that row replaces it.
        java.io.File file = new java.io.File(sdk.core.SdkManager.instance.getContext().getFilesDir(), "preview_" + row);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Everything after the first comma is decoded as Base64; the media type before it is
            // ignored.
            out.write(android.util.Base64.decode(preview.substring(preview.indexOf(',') + 1), android.util.Base64.DEFAULT));
            return file.getPath();
        } catch (java.io.IOException e) {
            LpLog.warn("MessageStore", "preview not kept: " + e.getMessage());
            // On a write failure the record gets a null preview rather than the data URI.
            return null;
        }
    }

    /**
     * An accept status of the server or agent: ACCEPT marks the listed sequences received, READ
     * read; a message never goes back to an earlier state.
     */
    private void updateBySequence(String dialogId, ChatEvent event) {
        // Only ACCEPT and READ map to a state; any other accept status leaves the rows untouched.
        ChatMessage.MessageState state = event.acceptStatus == MessageStatus.ACCEPT ? ChatMessage.MessageState.RECEIVED
                : event.acceptStatus == MessageStatus.READ ? ChatMessage.MessageState.READ : null;
        if (state == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("status", state.ordinal());
        for (int sequence : event.sequenceList) {
            // There is one update per listed sequence. The status<? condition skips rows already
            // at or past the new state's ordinal, so repeating an ACCEPT for the same sequence
            // changes nothing.
            getDb().update(v, "dialogId=? AND serverSequence=? AND status<?",
                    new String[]{dialogId, String.valueOf(sequence), String.valueOf(state.ordinal())});
        }
    }

    /**
     * Points a row of the files table at a message row through relatedMessageRowID; the
     * AsyncResult is returned without being run.
     */
    public AsyncResult<Void> linkFileRecord(final long messageRowId, final long fileRowId) {
        return new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                v.put("relatedMessageRowID", messageRowId);
                new FileLink().update(v, fileRowId);
                return null;
            }
        });
    }

    /**
     * A minimal BaseDao over the files table, used only by linkFileRecord.
     */
    private static class FileLink extends BaseDao {
        FileLink() {
            super("files");
        }

        void update(ContentValues v, long fileRowId) {
            getDb().update(v, "_id=?", new String[]{String.valueOf(fileRowId)});
        }
    }

    public void updateMessageState(final long rowId, final ChatMessage.MessageState state) {
        // Runs at once through execute, unlike the methods that return their AsyncResult; the row
        // is matched by _id, and the broadcast carries no dialog id.
        new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                v.put("status", state.ordinal());
                getDb().update(v, "_id=?", new String[]{String.valueOf(rowId)});
                notifyChanged(null);
                return null;
            }
        }).execute();
    }

    public void updateMessages(final ArrayList<String> eventIds, String conversationId, final String dialogId, final ChatMessage.MessageState state) {
        new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                v.put("status", state.ordinal());
                // There is one update per event id; an id with no stored row changes nothing.
                for (String eventId : eventIds) {
                    getDb().update(v, "eventId=?", new String[]{eventId});
                }
                notifyChanged(dialogId);
                return null;
            }
        }).execute();
    }

    /**
     * Sets the state of the brand's messages that are still being sent (or only the one with the
     * given event id).
     */
    public void updateMessagesState(final String targetId, final String eventId, final ChatMessage.MessageState state) {
        new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                v.put("status", state.ordinal());
                // With an event id, only that message changes. Without one, every row still
                // PENDING or QUEUED gets the new state.
                if (eventId != null) {
                    getDb().update(v, "eventId=?", new String[]{eventId});
                } else {
                    getDb().update(v, "status in (?,?)", new String[]{String.valueOf(ChatMessage.MessageState.PENDING.ordinal()),
                            String.valueOf(ChatMessage.MessageState.QUEUED.ordinal())});
                }
                notifyChanged(null);
                return null;
            }
        }).execute();
    }

    /**
     * Moves one row to another dialog and resets its time stamp; it is returned without being run
     * and sends no broadcast.
     */
    public AsyncResult<Void> updateMessageDialog(final long rowId, final String dialogId, final long time) {
        return new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                v.put("dialogId", dialogId);
                v.put("timeStamp", time);
                getDb().update(v, "_id=?", new String[]{String.valueOf(rowId)});
                return null;
            }
        });
    }

    /**
     * Moves every message of a dialog to a new dialog id; the result is the number of rows
     * changed.
     */
    public AsyncResult<Integer> updateMessagesDialogId(final String oldDialogId, final String newDialogId) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                ContentValues v = new ContentValues();
                v.put("dialogId", newDialogId);
                return getDb().update(v, "dialogId=?", new String[]{oldDialogId});
            }
        });
    }

    public void markMessageSent(final String targetId, final String dialogId, final String eventId, final int sequence) {
        new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                ContentValues v = new ContentValues();
                // This first update writes only the sequence, so it applies whatever state the row
                // is in.
                v.put("serverSequence", sequence);
                getDb().update(v, "eventId=?", new String[]{eventId});
                // An accept status may have come first: SENT replaces only the states it may follow (canTransition).
                v.put("status", ChatMessage.MessageState.SENT.ordinal());
                // v now holds both the sequence and the status. The loop issues one conditional
                // update for each state that canTransition lets move to SENT, so a row already
                // moved on by an accept status keeps its state.
                for (ChatMessage.MessageState from : ChatMessage.MessageState.values()) {
                    if (ChatMessage.MessageState.canTransition(from, ChatMessage.MessageState.SENT)) {
                        getDb().update(v, "eventId=? AND status=?", new String[]{eventId, String.valueOf(from.ordinal())});
                    }
                }
                notifyChanged(dialogId);
                return null;
            }
        }).execute();
    }

    /**
     * Tells the views that the agent of a conversation changed.
     */
    public void updateAgentDetails(String agentId, String conversationId) {
        // Only a broadcast; nothing in the table changes.
        Bundle bundle = new Bundle();
        bundle.putString("agent_id", agentId);
        bundle.putString("conversation_id", conversationId);
        LocalBroadcasts.send("BROADCAST_AGENT_CHANGED", bundle);
    }

    public void updateFormStatus(ChatForm form, MessageStatus status) {
        if (form == null) {
            return;
        }
        ArrayList<String> eventIds = new ArrayList<>();
        eventIds.add(form.getEventId());
        // ERROR maps to ERROR and every other status to SUBMITTED; the form's message row is found
        // by its event id.
        updateMessages(eventIds, null, form.getDialogId(), status == MessageStatus.ERROR ? ChatMessage.MessageState.ERROR : ChatMessage.MessageState.SUBMITTED);
    }

    public AsyncResult<ChatMessage> findMessage(final String eventId) {
        return new AsyncResult<>(new AsyncResult.Loader<ChatMessage>() {
            @Override
            public ChatMessage load() {
                // Returns the first matching row, or null; the cursor is closed in both cases.
                Cursor c = getDb().query(null, "eventId=?", new String[]{eventId}, null, null, null);
                try {
                    return c.moveToFirst() ? fromCursor(c) : null;
                } finally {
                    c.close();
                }
            }
        });
    }

    /**
     * Left without its closing parenthesis so callers can add conditions on the dialogs before
     * closing it, as deleteMessages does with state=0.
     */
    private static final String BRAND_DIALOGS = "dialogId in (select dialog_id from dialogs where target_id=?";

    /**
     * The brand's messages, oldest first.
     */
    public AsyncResult<List<ChatMessage>> getMessagesByTarget(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> load() {
                List<ChatMessage> messages = new ArrayList<>();
                // Ordered by time stamp, then by row id, so messages with equal times keep their
                // insertion order.
                Cursor c = getDb().query(null, BRAND_DIALOGS + ")", new String[]{targetId}, null, null, "timeStamp, _id");
                try {
                    while (c.moveToNext()) {
                        messages.add(fromCursor(c));
                    }
                } finally {
                    c.close();
                }
                return messages;
            }
        });
    }

    public AsyncResult<Integer> deleteMessages(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                // Deletes only the messages of the brand's dialogs whose state column is 0;
                // deleteAllMessages drops that condition.
                return getDb().delete(BRAND_DIALOGS + " and state=0)", new String[]{targetId});
            }
        });
    }

    public AsyncResult<Integer> deleteAllMessages(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                return getDb().delete(BRAND_DIALOGS + ")", new String[]{targetId});
            }
        });
    }

    /**
     * Sends read receipts for the agent messages of the brand's dialog that are not read yet,
     * and marks them read.
     */
    public void sendReadAck(final String targetId, final String dialogId, final String socketUrl) {
        new AsyncResult<>(new AsyncResult.Loader<Void>() {
            @Override
            public Void load() {
                // The placeholders and args must stay in step: RECEIVED first, then the four agent
                // types, then the dialog id only when one is given.
                String selection = "status=? and type in (?,?,?,?)" + (dialogId != null ? " and dialogId=?" : "");
                ArrayList<String> args = new ArrayList<>();
                args.add(String.valueOf(ChatMessage.MessageState.RECEIVED.ordinal()));
                for (ChatMessage.MessageType t : new ChatMessage.MessageType[]{ChatMessage.MessageType.AGENT, ChatMessage.MessageType.AGENT_IMAGE,
                        ChatMessage.MessageType.AGENT_DOCUMENT, ChatMessage.MessageType.AGENT_FORM}) {
                    args.add(String.valueOf(t.ordinal()));
                }
                if (dialogId != null) {
                    args.add(dialogId);
                }
                Cursor c = getDb().query(null, selection, args.toArray(new String[0]), null, null, null);
                List<Integer> sequences = new ArrayList<>();
                String readDialog = dialogId;
                try {
                    while (c.moveToNext()) {
                        sequences.add(c.getInt(c.getColumnIndex("serverSequence")));
                        // Keeps the dialog id of the rows read; when dialogId is given every row
                        // matches it, so the value cannot change.
                        readDialog = c.getString(c.getColumnIndex("dialogId"));
                    }
                } finally {
                    c.close();
                }
                // With nothing to acknowledge or no socket URL, nothing is sent and the rows stay
                // RECEIVED.
                if (sequences.isEmpty() || socketUrl == null) {
                    return null;
                }
                PushRegistry.getInstance().enqueue(new PublishAcceptStatusRequest(socketUrl, readDialog, readDialog, MessageStatus.READ, sequences));
                ContentValues v = new ContentValues();
                v.put("status", ChatMessage.MessageState.READ.ordinal());
                // The same selection and args mark the acknowledged rows READ once the request has
                // been enqueued.
                getDb().update(v, selection, args.toArray(new String[0]));
                notifyChanged(readDialog);
                return null;
            }
        }).execute();
    }

    /**
     * The server finished sending the conversation updates of the brand.
     */
    public void onUpdateFinished(String targetId, boolean noUpdates) {
        // Marks the history of this connection loaded and refreshes every view.
        syncTracker.setSynced();
        notifyChanged(null);
    }

    /**
     * A message file's local copy was removed: the views show it as not downloaded.
     */
    public void onLocalUrlCleared(String dialogId, long fileRowId) {
        // Only the views are told; the message and file rows stay as they are.
        notifyChanged(dialogId);
    }

    public void refresh() {
        notifyChanged(null);
    }

    @Override
    public void clearAll() {
        // Clearing resets only the sync flag; stored messages stay in the table.
        syncTracker.reset();
    }

    public void onShutdown() {
        // The same reset as clearAll, so the next connection starts out unsynced.
        syncTracker.reset();
    }
}
