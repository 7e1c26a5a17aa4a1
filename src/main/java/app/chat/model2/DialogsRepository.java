/*
 * Keeps dialogs in the dialogs table through BaseDao's getDb. It also keeps one in-memory active
 * dialog behind synchronized accessors, and that dialog carries state the table does not store,
 * such as the outgoing queue. All writes go through addOrUpdateDialog, which updates by dialog id
 * or inserts, and swaps in the new object when it is the active dialog. A new conversation moves
 * through three stages: createQueuedDialog stores a QUEUED row with the request id; updateDialog
 * gives that row the server's conversation id once the id is known; updateTempDialog makes the
 * server's dialog active and moves the temporary dialog's waiting messages onto it. Reads and bulk
 * changes are wrapped in AsyncResult loaders.
 */
package app.chat.model2;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.event.DialogData;
import app.logging.LpLog;
import chat.model.ConversationStateCompat;
import com.app.api.protocol.notification.EventEnvelope;
import conversation.control.ConversationController;
import sdk.core.ConsumerStore;
import sdk.core.ResultCallback;
import sdk.core.async.AsyncResult;
import sdk.core.data.BaseDao;

/**
 * The dialogs of the brand's conversations (dialogs table) and the active one.
 */
public class DialogsRepository extends BaseDao implements ConsumerStore {
    /**
     * Log tag used by check.
     */
    private static final String TAG = "DialogsRepository";

    /**
     * Used only for its message store, when history events are stored and when loading finishes.
     */
    private final ConversationController controller;
    /**
     * Read and written only through the synchronized accessors; other methods mutate the object
     * they return.
     */
    private DialogRecord activeDialog;

    public DialogsRepository(ConversationController controller) {
        super("dialogs");
        this.controller = controller;
    }

    /**
     * Conversations hold several dialogs (a conversation plus e.g. a co-browse dialog).
     */
    public static boolean isMultiDialogEnabled() {
        // Always true here, so callers take the multi-dialog path.
        return true;
    }

    /**
     * Logs a state that a dialog list cannot be built from.
     */
    public static void check(boolean valid) {
        // Only warns; the caller goes on, so an invalid state never stops processing here.
        if (!valid) {
            LpLog.warn(TAG, "conversation without stage or state");
        }
    }

    /**
     * When the conversation has no dialog list, DialogData.fromConversation builds one from it.
     * Every record gets the conversation's target and brand ids.
     */
    public static ArrayList<DialogRecord> getDialogs(ConversationData data) {
        ArrayList<DialogRecord> list = new ArrayList<>();
        DialogData[] dialogs = data.dialogs != null ? data.dialogs : DialogData.fromConversation(data);
        for (DialogData d : dialogs) {
            list.add(new DialogRecord(d, data.targetId, data.brandId));
        }
        return list;
    }

    /**
     * Keyed by dialog id; if two dialogs share an id, the later one in the list wins.
     */
    public static HashMap<String, DialogRecord> getDialogsMap(ConversationData data) {
        HashMap<String, DialogRecord> map = new HashMap<>();
        for (DialogRecord d : getDialogs(data)) {
            map.put(d.getDialogId(), d);
        }
        return map;
    }

    /**
     * Returns the first active dialog in list order, or null when none is OPEN, PENDING or QUEUED.
     */
    public static DialogRecord getOpenDialog(List<DialogRecord> dialogs) {
        for (DialogRecord d : dialogs) {
            if (d.isActive()) {
                return d;
            }
        }
        return null;
    }

    public synchronized DialogRecord getActiveDialog() {
        return activeDialog;
    }

    public synchronized void setActiveDialog(DialogRecord dialog) {
        activeDialog = dialog;
    }

    public synchronized void clearActiveDialog() {
        activeDialog = null;
    }

    /**
     * Loads the brand's open dialog from the database as the active one.
     */
    public void loadConversations(String targetId) {
        // When no open dialog is stored, the current active dialog is left as it is rather than
        // cleared.
        DialogRecord open = queryActiveDialog(targetId).getResult();
        if (open != null) {
            setActiveDialog(open);
        }
    }

    public DialogRecord getCurrentDialog() {
        return getActiveDialog();
    }

    /**
     * Returns the active dialog's id whether or not it is a temporary one, and null when there is
     * no active dialog.
     */
    public String getTempDialogId() {
        DialogRecord active = getActiveDialog();
        return active != null ? active.getDialogId() : null;
    }

    /**
     * The active object is returned first because it carries in-memory state, such as the outgoing
     * queue, that a row read from the table would lack.
     */
    public DialogRecord getDialog(String dialogId) {
        DialogRecord active = getActiveDialog();
        if (active != null && dialogId != null && dialogId.equals(active.getDialogId())) {
            return active;
        }
        return getDialogById(dialogId);
    }

    public DialogRecord getDialogById(String dialogId) {
        // Selects all columns; only the first matching row is used.
        Cursor c = getDb().query(null, "dialog_id=?", new String[]{dialogId}, null, null, null);
        try {
            // The cursor is closed even when building the record throws.
            return c.moveToFirst() ? new DialogRecord(c) : null;
        } finally {
            c.close();
        }
    }

    public AsyncResult<DialogRecord> getDialogAsync(final String dialogId) {
        return new AsyncResult<>(new AsyncResult.Loader<DialogRecord>() {
            @Override
            public DialogRecord load() {
                return getDialog(dialogId);
            }
        });
    }

    public AsyncResult<DialogRecord> queryDialogById(String dialogId) {
        return getDialogAsync(dialogId);
    }

    public AsyncResult<DialogRecord> queryActiveDialog(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<DialogRecord>() {
            @Override
            public DialogRecord load() {
                // States are compared as ordinal strings, because values stores the ordinal.
                // Ordering by _id desc picks the newest active row when a target has more than
                // one.
                Cursor c = getDb().query(null, "target_id=? and state in (?,?,?)", new String[]{targetId,
                        String.valueOf(ConversationStateCompat.OPEN.ordinal()), String.valueOf(ConversationStateCompat.PENDING.ordinal()),
                        String.valueOf(ConversationStateCompat.QUEUED.ordinal())}, null, null, "_id desc");
                try {
                    return c.moveToFirst() ? new DialogRecord(c) : null;
                } finally {
                    c.close();
                }
            }
        });
    }

    public AsyncResult<ArrayList<DialogRecord>> queryDialogs(final String conversationId) {
        return new AsyncResult<>(new AsyncResult.Loader<ArrayList<DialogRecord>>() {
            @Override
            public ArrayList<DialogRecord> load() {
                ArrayList<DialogRecord> list = new ArrayList<>();
                // Rows come back in insertion order, oldest first; an unknown conversation gives
                // an empty list.
                Cursor c = getDb().query(null, "conversation_id=?", new String[]{conversationId}, null, null, "_id");
                try {
                    while (c.moveToNext()) {
                        list.add(new DialogRecord(c));
                    }
                } finally {
                    c.close();
                }
                return list;
            }
        });
    }

    public AsyncResult<ArrayList<DialogRecord>> getConversationDialogs(String conversationId) {
        return queryDialogs(conversationId);
    }

    /**
     * Maps a record to table columns. The row id and the outgoing queue are not stored, a null
     * state is stored as CLOSE, and close_reason is written only when one is set, so an update
     * never clears a stored reason.
     */
    private ContentValues values(DialogRecord d) {
        ContentValues v = new ContentValues();
        v.put("dialog_id", d.getDialogId());
        v.put("conversation_id", d.getConversationId());
        v.put("target_id", d.getTargetId());
        v.put("brand_id", d.getBrandId());
        v.put("dialog_type", d.getDialogType() != null ? d.getDialogType().name() : null);
        v.put("channel_type", d.getChannelType() != null ? d.getChannelType().name() : null);
        v.put("state", d.getState() != null ? d.getState().ordinal() : ConversationStateCompat.CLOSE.ordinal());
        v.put("assigned_agent_id", d.getAssignedAgentId());
        v.put("request_id", d.getRequestId());
        if (d.getCloseReason() != null) {
            v.put("close_reason", d.getCloseReason().ordinal());
        }
        v.put("start_timestamp", d.getCreationTs());
        v.put("end_timestamp", d.getEndTs());
        v.put("last_server_sequence", d.getLastServerSequence());
        return v;
    }

    /**
     * Stores the dialog: updates its row when the dialog id is known, else inserts it.
     */
    public void addOrUpdateDialog(DialogRecord dialog) {
        ContentValues v = values(dialog);
        // A copy used for the update only; the insert below still uses the full set of values.
        ContentValues known = new ContentValues(v);
        // An unknown sequence (-1) is left out of the update so it cannot overwrite a stored
        // sequence. An insert stores -1.
        if (dialog.getLastServerSequence() < 0) {
            known.remove("last_server_sequence");
        }
        // The same holds for request id: 0 or less leaves the stored request id alone on update.
        if (dialog.getRequestId() <= 0) {
            known.remove("request_id");
        }
        // update returns the number of rows changed; 0 means no row has this dialog id yet, so the
        // dialog is inserted and takes its new row id.
        if (getDb().update(known, "dialog_id=?", new String[]{dialog.getDialogId()}) == 0) {
            dialog.setId(getDb().insert(v));
        }
        // If this dialog is the active one, the new object replaces it. A sequence the new object
        // lacks is copied from the old one, so the in-memory sequence never drops back to -1.
        DialogRecord active = getActiveDialog();
        if (active != null && active.getDialogId() != null && active.getDialogId().equals(dialog.getDialogId())) {
            if (dialog.getLastServerSequence() < 0) {
                dialog.setLastServerSequence(active.getLastServerSequence());
            }
            setActiveDialog(dialog);
        }
    }

    /**
     * Each dialog is written in turn with addOrUpdateDialog's rules; a failure partway leaves the
     * earlier ones written.
     */
    public void updateDialogs(List<DialogRecord> dialogs) {
        for (DialogRecord d : dialogs) {
            addOrUpdateDialog(d);
        }
    }

    /**
     * Writes the conversation's dialogs; with a pending request id the queued dialog of that
     * request takes the server's ids.
     */
    public AsyncResult<DialogRecord> updateDialog(final ConversationData data, final boolean setActive) {
        return new AsyncResult<>(new AsyncResult.Loader<DialogRecord>() {
            @Override
            public DialogRecord load() {
                // For example, after createQueuedDialog(..., requestId 42), data with
                // pendingRequestId 42 and conversationId c1 moves that queued row to conversation
                // c1, and to the server state if one is given.
                if (data.pendingRequestId > 0 && data.conversationId != null) {
                    ContentValues v = new ContentValues();
                    v.put("conversation_id", data.conversationId);
                    if (data.state != null) {
                        v.put("state", ConversationStateCompat.fromConversationStatus(data.state).ordinal());
                    }
                    getDb().update(v, "request_id=?", new String[]{String.valueOf(data.pendingRequestId)});
                }
                DialogRecord open = null;
                // Only an explicit dialog list is written here. If several dialogs are active, the
                // last one in the list becomes the result.
                if (data.dialogs != null) {
                    for (DialogRecord d : getDialogs(data)) {
                        addOrUpdateDialog(d);
                        if (d.isActive()) {
                            open = d;
                        }
                    }
                }
                // The active dialog changes only when asked to and when an active dialog was
                // found; the result is null otherwise.
                if (setActive && open != null) {
                    setActiveDialog(open);
                }
                return open;
            }
        });
    }

    public AsyncResult<DialogRecord> updateDialog(final ConversationData data, final DialogRecord dialog, final boolean setActive) {
        return new AsyncResult<>(new AsyncResult.Loader<DialogRecord>() {
            @Override
            public DialogRecord load() {
                // Only the fields the data carries overwrite the dialog; absent ones keep their
                // values.
                if (data.state != null) {
                    dialog.setState(ConversationStateCompat.fromConversationStatus(data.state));
                }
                if (data.closeReason != null) {
                    dialog.setCloseReason(data.closeReason);
                }
                if (data.endTimestamp > 0) {
                    dialog.setEndTs(data.endTimestamp);
                }
                addOrUpdateDialog(dialog);
                if (setActive) {
                    setActiveDialog(dialog);
                }
                return dialog;
            }
        });
    }

    public AsyncResult<DialogRecord> updateClosedDialog(final ConversationData data, final DialogRecord dialog, final boolean isFirstClosed) {
        // Forced to CLOSE before the write, and never made active.
        dialog.setState(ConversationStateCompat.CLOSE);
        return updateDialog(data, dialog, false);
    }

    public void updateDialogState(String targetId, String dialogId, ConversationStateCompat state) {
        ContentValues v = new ContentValues();
        v.put("state", state.ordinal());
        getDb().update(v, "dialog_id=?", new String[]{dialogId});
        DialogRecord active = getActiveDialog();
        // dialogId must not be null. The row is updated first, then the active object is brought
        // in line so both show the same state.
        if (active != null && dialogId.equals(active.getDialogId())) {
            active.setState(state);
        }
    }

    /**
     * Stores a dialog waiting for its conversation to be created, and makes it the active one.
     */
    public void createQueuedDialog(String targetId, String brandId, String conversationId, String dialogId, long requestId) {
        DialogRecord dialog = new DialogRecord(targetId, brandId, conversationId, dialogId);
        // Stored as QUEUED with its request id, so a later updateDialog with that pending request
        // id can find the row.
        dialog.setState(ConversationStateCompat.QUEUED);
        dialog.setRequestId(requestId);
        addOrUpdateDialog(dialog);
        // Becomes active at once, so messages sent before the server replies reach this dialog's
        // outgoing queue.
        setActiveDialog(dialog);
    }

    /**
     * The temporary dialog takes the ids the server gave its conversation; its brand and waiting
     * messages stay with it.
     */
    public AsyncResult<DialogRecord> updateTempDialog(final String tempDialogId, final ConversationData data) {
        return new AsyncResult<>(new AsyncResult.Loader<DialogRecord>() {
            @Override
            public DialogRecord load() {
                // Looked up through getDialog, so the active in-memory object, with its queue, is
                // preferred over the row.
                DialogRecord temp = getDialog(tempDialogId);
                DialogRecord open = data.dialogs != null ? getOpenDialog(getDialogs(data)) : null;
                // With no open dialog in the data, a dialog is made whose dialog id equals the
                // conversation id; the brand comes from the temporary dialog when one exists.
                DialogRecord created = open != null ? open : new DialogRecord(data.targetId, temp != null ? temp.getBrandId() : data.brandId, data.conversationId, data.conversationId);
                // Forced OPEN whatever state the server data gave.
                created.setState(ConversationStateCompat.OPEN);
                if (temp != null) {
                    // The waiting requests move to the new dialog. The temporary row itself stays
                    // in the table until deleteTempDialog removes it.
                    created.setOutgoingQueue(temp.getOutgoingQueue());
                }
                addOrUpdateDialog(created);
                setActiveDialog(created);
                return created;
            }
        });
    }

    public AsyncResult<Integer> deleteTempDialog(final String tempDialogId) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                return getDb().delete("dialog_id=?", new String[]{tempDialogId});
            }
        });
    }

    /**
     * Only ever raises the stored sequence: with 5 stored, a call with 3 changes nothing and a
     * call with 7 stores 7. The active object follows the same rule.
     */
    public void setLastSequence(String dialogId, int sequence) {
        ContentValues v = new ContentValues();
        v.put("last_server_sequence", sequence);
        getDb().update(v, "dialog_id=? and last_server_sequence<?", new String[]{dialogId, String.valueOf(sequence)});
        DialogRecord active = getActiveDialog();
        if (active != null && dialogId != null && dialogId.equals(active.getDialogId()) && active.getLastServerSequence() < sequence) {
            active.setLastServerSequence(sequence);
        }
    }

    public AsyncResult<Integer> deleteDialogs(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                // Removes only the target's closed dialogs; active and queued ones stay.
                return getDb().delete("target_id=? and state=?", new String[]{targetId, String.valueOf(ConversationStateCompat.CLOSE.ordinal())});
            }
        });
    }

    public AsyncResult<Integer> deleteAllDialogs(final String targetId) {
        return new AsyncResult<>(new AsyncResult.Loader<Integer>() {
            @Override
            public Integer load() {
                // Removes every dialog of the target, whatever its state.
                return getDb().delete("target_id=?", new String[]{targetId});
            }
        });
    }

    /**
     * Stores the history events of a dialog, then reports the dialog.
     */
    public void sendMessagesToDialog(final String dialogId, final List<EventEnvelope> events, final boolean fromHistory, final String originatorId, final ResultCallback<DialogRecord, Exception> callback) {
        try {
            // Events are stored before the sequences move, so a failed store leaves the sequence
            // unchanged and the history is fetched again.
            controller.messageStore.addEvents(dialogId, events, originatorId);
            for (EventEnvelope e : events) {
                setLastSequence(dialogId, e.sequence);
            }
            // Reports the dialog as read after the update, preferring the active object.
            callback.onSuccess(getDialog(dialogId));
        } catch (RuntimeException e) {
            // Only runtime exceptions are passed to onError; the callback gets either onSuccess or
            // onError, never both.
            callback.onError(e);
        }
    }

    /**
     * The history of the dialog is loaded: the views show it.
     */
    public void releaseDialogState(String dialogId) {
        controller.messageStore.onUpdateFinished(dialogId, false);
    }

    /**
     * Loading the dialog's history failed: its sequence is forgotten, so it is loaded again.
     */
    public void deleteDialogState(String dialogId) {
        ContentValues v = new ContentValues();
        // -1 marks the sequence unknown; a later setLastSequence with any sequence of 0 or more
        // raises it again.
        v.put("last_server_sequence", -1);
        getDb().update(v, "dialog_id=?", new String[]{dialogId});
    }

    @Override
    public void clearAll() {
        // Only the in-memory active dialog is dropped; the table rows remain.
        clearActiveDialog();
    }

    public void onShutdown() {
        clearActiveDialog();
    }
}
