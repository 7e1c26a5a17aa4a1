/*
 * Parses conversation change notifications into sorted conversation data, then applies each change
 * to the local conversation and dialog stores and passes dialog, participant and response-time
 * updates to the notifier. parseResponse stores the subscription, brand and sync flags in fields
 * that handleResponse and fetchHistoryMessages read later, so for one notification they must run
 * in that order. handleResponse either goes straight to fetchHistoryMessages or first asks INCA
 * for a conversation list, and that request's callback re-enters fetchHistoryMessages. Two kinds
 * of event count updatedConversationCount down through onConversationHandled: a finished message
 * query, and a close that changes nothing in the store. When the count reaches zero and no query
 * is pending, the connection is marked updated and the message store is told that sync has ended.
 */
package app.cqm.conversation;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.chat.event.ChangeItem;
import app.chat.event.Channel;
import app.chat.event.CobrowseDialogData;
import app.chat.event.Conversation;
import app.chat.event.DialogData;
import app.chat.event.Participant;
import app.chat.event.TimedConversation;
import com.app.api.protocol.notification.ConversationChangeNotification;
import chat.model.ConversationStatus;
import chat.model.ConversationStateCompat;
import chat.attachment.CloseInfo;
import sdk.core.async.AsyncResult;
import app.logging.LpLog;
import app.api.requests.BaseRequest;
import app.sdk.core.network.socket.PushRegistry;
import app.infra.socket.parsing.ResponseParser;
import app.prefs.PrefsManager;
import conversation.control.ActionType;
import conversation.control.Branding;
import conversation.control.ConversationController;
import app.task.ErrorCallbackTask;
import chat.command.UmsQueryTask;
import app.task.ConversationFetcher;
import app.task.ErrorCallback;
import chat.sdk.conversation.command.task.FormTaskRegistry;
import app.chat.model2.ConversationData;
import app.chat.model2.MessageQuerySender;
import app.chat.model2.ConversationRecord;
import app.chat.model2.DialogRecord;
import app.chat.model2.DialogsRepository;
import chat.sdk.messaging.network.MessagingEvents;
import app.messaging.requests2.PublishEventRequest;
import chat.sdk.messaging.network.http.IncaConversationListRequest;
import app.messaging.requests.IncaHistoryRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationChangeHandler extends ResponseParser<List<ConversationData>, BaseRequest> {

    private static final String LOG_TAG = "a";

    /**
     * Store/DB and Notifier helper classes
     */
    protected final ConversationController dataManager;
    /**
     * Built from dataManager in initNotifiers; every participant, TTR and dialog-closed update
     * this handler produces goes through it.
     */
    protected MessageQuerySender conversationNotifier;

    /**
     * Temporary values members variadic from one changes iteration to another:
     */
    private int openConversationCount = 0;
    /**
     * Incremented for each CLOSE or LOCKED item in parseResponse; like openConversationCount, it
     * is only logged, when a conversation is closed.
     */
    private int closeConversationCount = 0;
    /**
     * Set to the item count in handleResponse, or to the size of both lists by the INCA loaded
     * task, then lowered by onConversationHandled; it has package visibility so that task can
     * write it.
     */
    int updatedConversationCount = 0;
    /**
     * Counts message queries started by handleUnreadMessages that have not yet finished. Sync is
     * finished only while this is zero.
     */
    private int pendingQueryCount = 0;
    /**
     * True until the first CLOSE item is handled; closeConversation receives it as is and
     * closeDialog receives its negation, and the shown code never sets it back to true.
     */
    boolean firstClosedConversation = true;

    /**
     * The brand's last-seen time, read in parseResponse; handleResponse uses it as the window
     * start when no conversation is stored.
     */
    private long lastSyncTime = 0L;
    /**
     * Whether the subscription alias is connected; when true, fetchHistoryMessages hands both
     * lists to a ConversationFetcher instead of handling the items here.
     */
    private boolean historyFetched;
    /**
     * Taken from the most recently parsed notification; saveLastUpdate stamps the connection delay
     * under this id.
     */
    private String subscriptionId;
    /**
     * Snapshot of the brand's INCA flag, taken before parseResponse resets the stored flag to
     * false.
     */
    private boolean useInca;
    /**
     * Brand resolved from the subscription alias; it has package visibility so the INCA loaded
     * task can build conversation data for the same brand.
     */
    String brandId;

    /**
     * initNotifiers is called from the constructor, so an override runs before any subclass field
     * initializers.
     */
    public ConversationChangeHandler(ConversationController conversationController){
        this.dataManager = conversationController;
        initNotifiers();
    }

    protected void initNotifiers() {
        conversationNotifier = new MessageQuerySender(dataManager);
    }

    @Override
    public String getResponseName() {
        return "cqm.ExConversationChangeNotification";
    }

    /**
     * True when the conversation data's agent id is null or empty while the dialog has an assigned
     * agent.
     */
    private boolean isAgentAssigned(ConversationData conversationData, DialogRecord dialogRecord) {
        return TextUtils.isEmpty (conversationData.getAgentId()) &&
                !TextUtils.isEmpty (dialogRecord.getAssignedAgentId());
    }

    /**
     * True when the conversation data has an agent id and the dialog's assigned agent is null or
     * empty.
     */
    private boolean isAgentCleared(ConversationData conversationData, DialogRecord dialogRecord) {
        return !TextUtils.isEmpty (conversationData.getAgentId()) &&
                TextUtils.isEmpty (dialogRecord.getAssignedAgentId());
    }

    /**
     * True only when both ids are non-null and differ; an empty string counts as a value here, so
     * an empty dialog agent against a set data agent also matches.
     */
    private boolean isAgentChanged(ConversationData conversationData, DialogRecord dialogRecord) {
        return dialogRecord.getAssignedAgentId() != null &&
                conversationData.getAgentId() != null &&
                !dialogRecord.getAssignedAgentId().equals(conversationData.getAgentId());
    }

    /**
     * Runs once per finished item and once per finished message query. When the counter reaches
     * zero or below, the update time is saved, and sync finishes only if no query is pending.
     */
    private void onConversationHandled() {
        // Example: with 2 items and one query each, the first finished query leaves 1 and the
        // second leaves 0; only then is the update time saved and, with no query pending, sync
        // finished. A count of 0 on entry drops to -1 and still passes the check.
        updatedConversationCount--;
        LpLog.debug(LOG_TAG, "onHandleConversationCompleted, mNumOfUpdatedConversations = " + updatedConversationCount + ", queryMessageRequestCounter:" + pendingQueryCount);
        if (updatedConversationCount <= 0) {
            saveLastUpdate();

            // Queries that are still running each call back here later, and sync can finish then.
            if(pendingQueryCount==0) {
                finishSync();
            }
        }
    }

    /**
     * Stamps the subscription's connection delay with the current time; it runs when the countdown
     * reaches zero and right after a fetcher is started.
     */
    private void saveLastUpdate () {
        LpLog.debug(LOG_TAG, "Saving last notification update for mSubscriptionId:" + subscriptionId);
        dataManager.socket.setConnectionDelay(subscriptionId, System.currentTimeMillis());
    }

    /**
     * Queries the active dialog of the brand and updates the form registry with its details.
     */
    private void updateConversationDetails() {
        // Runs asynchronously; only the brand's active dialog, if there is one, feeds the form
        // registry.
        AsyncResult<DialogRecord> asyncResult = Branding.getInstance().getController().dialogStore.queryActiveDialog(brandId);
        asyncResult.setCallback(new AsyncResult.ResultCallback<DialogRecord>() {
            @Override
            public void onResult(DialogRecord result) {
                if (result != null) {
                    int lastSequence = result.getLastServerSequence();
                    // A last server sequence of -1 is passed to the registry as 0.
                    if (lastSequence == -1) {
                        lastSequence = 0;
                    }

                    // Update the form registry with latest values
                    FormTaskRegistry formRegistry = dataManager.getFormRegistry();
                    formRegistry.update (
                            dataManager,
                            brandId,
                            result.getConversationId(),
                            result.getDialogId(),
                            lastSequence,
                            true
                    );
                }
            }
        });
        asyncResult.execute();
    }

    /**
     * Marks the brand's connection as updated and tells the message store whether the countdown is
     * at or below zero; its only shown caller runs it in that state, so the flag is true there.
     */
    private void finishSync () {
        dataManager.socket.getConnection(brandId).setUpdated(true);
        dataManager.messageStore.onUpdateFinished(brandId, updatedConversationCount <= 0);
    }

    /**
     * @return ConversationFetcher
     */
    protected ConversationFetcher createFetchTask() {
        // Overridable factory for the fetcher used when history was already fetched.
        return new ConversationFetcher(dataManager);
    }

    @Override
    protected List<ConversationData> parseResponse(JSONObject json) {
        // A malformed notification leaves this null and produces an empty list; the subscription,
        // brand and INCA fields then keep their earlier values.
        ConversationChangeNotification notification;
        try {
            notification = new ConversationChangeNotification(json);
        } catch (JSONException e) {
            notification = null;
            LpLog.debug(LOG_TAG, e.getMessage());
        }

        List<ConversationData> conversationDataList = new ArrayList<ConversationData>();
        if (notification != null) {
            // handleResponse and fetchHistoryMessages read these fields later, so they depend on
            // this call having run first for the same notification.
            subscriptionId = notification.body.getSubscriptionId ();
            historyFetched = dataManager.socket.isAliasConnected(subscriptionId);
            brandId = dataManager.socket.getAlias(notification.body.getSubscriptionId());
            lastSyncTime = dataManager.socket.getLastSeen(brandId);
            // The connection delay is stamped here when the notification arrives, and again in
            // saveLastUpdate.
            dataManager.socket.setConnectionDelay(notification.body.getSubscriptionId(), System.currentTimeMillis());
            useInca = dataManager.socket.shouldUseInca(brandId);
            // The stored flag is cleared right after it is read, so only this notification can
            // take the INCA path; a later one sees false unless the flag is set again.
            dataManager.socket.setUseInca(brandId, false);
            ChangeItem changes[] = notification.body.getChanges();

            for (ChangeItem change : changes) {
                // Cobrowse dialogs are broadcast for every change that has a result, before the
                // type and validity checks below.
                if (change.result != null) {
                    handleCobrowseMessages(change.result.conversationDetails);
                }

                // Only UPSERT and DELETE changes that have details and a non-empty id become
                // conversation data; changes of any other type are skipped.
                if (isValidConversationEvent(change.result) && (TextUtils.equals ("UPSERT", change.type) || TextUtils.equals ("DELETE", change.type))) {
                    Conversation conversation = change.result;
                    // Items with a null state are dropped entirely.
                    if (conversation.conversationDetails.getState() != null) {
                        ConversationStatus state = conversation.conversationDetails.getState();
                        switch (state) {
                            case OPEN:
                                openConversationCount++;
                                break;

                            case CLOSE:
                            case LOCKED:
                                // LOCKED items are stored as CLOSE data.
                                state = ConversationStatus.CLOSE;
                                // A closed conversation delivered as DELETE sets the brand's
                                // hide-closed preference to true; one delivered as UPSERT removes
                                // that key if it is present.
                                if (TextUtils.equals ("DELETE", change.type)) {
                                    LpLog.debug(LOG_TAG,
                                            "Parsing CLOSE event with type DELETE - Setting PREF_HIDE_CLOSED_CONVERSATIONS shared preferences key to TRUE");
                                    PrefsManager.getInstance().putBoolean("hide_closed_conversations", brandId, true);
                                } else if (TextUtils.equals ("UPSERT", change.type) && PrefsManager.getInstance().contains("hide_closed_conversations", brandId)) {
                                    LpLog.debug(LOG_TAG,
                                            "Parsing CLOSE event with type UPSERT - Clearing PREF_HIDE_CLOSED_CONVERSATIONS key from shared preferences");
                                    PrefsManager.getInstance().remove("hide_closed_conversations", brandId);
                                }
                                closeConversationCount++;
                                break;

                            default:
                                break;
                        }
                        // Items in any other state keep that state and are still added; for them
                        // handleConversation only updates participants.
                        ConversationData conversationData = new ConversationData(state, conversation, brandId);
                        conversationDataList.add(conversationData);
                    }
                }
            }

            // Sort once all the changes were collected
            Collections.sort(conversationDataList);
        }
        return conversationDataList;
    }

    protected boolean isValidConversationEvent(Conversation conversation){
        return (conversation != null &&
                conversation.conversationDetails != null &&
                !TextUtils.isEmpty(conversation.conversationId));
    }

    @Override
    protected boolean handleResponse(List<ConversationData> conversationDataList) {

        // Returns true without doing anything when no brand was resolved or the brand has no
        // connection.
        if (brandId == null || dataManager.socket.getConnection(brandId) == null) {
            LpLog.warn(LOG_TAG, "handle: Cannot get connection for brand " + brandId + ". Exit handle");
            return true;
        }

        for (ConversationData conversation : conversationDataList) {
            // Every item's consumer id is registered with the token store before any item is
            // processed.
            dataManager.tokenStore.addConsumerId(brandId, conversation.consumerId);
        }
        // Starts the countdown that onConversationHandled lowers; the INCA loaded task may
        // overwrite this value.
        updatedConversationCount = conversationDataList.size();
        ConversationRecord oldestConversation = dataManager.conversationStore.getOldestConversation(brandId);
        // Without a stored conversation, the window starts at the last sync time. Records keep no
        // parent id, so the history list always starts from parent id 0.
        long startTime = oldestConversation == null ? lastSyncTime : oldestConversation.getStartTimestamp();
        long parentId = 0;
        // The window ends at the start time of the last item after sorting, or at the current time
        // when there are no items.
        long endTime = conversationDataList.isEmpty() ? System.currentTimeMillis() : conversationDataList.get(conversationDataList.size() - 1).startTimestamp;

        // INCA is asked for a list only when the flag was set and TimeChecks.isWithinLastDay
        // rejects the window start; otherwise the items go straight to fetchHistoryMessages.
        if (useInca && !com.evdedex.infra.utils.TimeChecks.isWithinLastDay(startTime)) {
            for(ConversationData conversation :  conversationDataList){
                Log.d("ums conversation list: ", conversation.conversationId +
                        " startTs: " + new Date(conversation.startTimestamp) +
                        " ,  endTs: " + new Date(conversation.endTimestamp));
            }
            // The callback keeps the parsed list, so both success and error can resume in
            // fetchHistoryMessages on the SDK worker; parentId is always 0 here.
            new IncaConversationListRequest(dataManager, brandId, parentId, endTime, 0, new ConversationListCallback(this, conversationDataList)).execute();
        } else {
            fetchHistoryMessages(conversationDataList, null);
        }

        // Returns true whether the work has finished or is still running asynchronously.
        return true;
    }

    /**
     * Called directly from handleResponse with no deletion list, or from the INCA tasks with the
     * notification items as creationList and, on success, the INCA entries as deletionList.
     */
    void fetchHistoryMessages(List<ConversationData> creationList, List<ConversationData> deletionList) {

        if (brandId == null || dataManager.socket.getConnection(brandId) == null) {
            LpLog.warn(LOG_TAG, "fetchHistoryMessages: Cannot get connection for brand " + brandId + ". Exit handle");
            return;
        }

        // When history was already fetched, the fetcher takes both lists and the update time is
        // saved at once; this path does not call handleConversation.
        if (historyFetched) {
            LpLog.debug(LOG_TAG, "Start FetchConversationManager - Got " + updatedConversationCount + " conversations");
            createFetchTask().fetch(brandId, creationList, deletionList);
            saveLastUpdate();
        } else {
            LpLog.debug(LOG_TAG, "Start updateConversations - Got " + updatedConversationCount + " conversations");
            // With nothing to handle, the countdown is fired once so the update time is saved and
            // sync can finish; for example, a count of 0 becomes -1.
            if (updatedConversationCount == 0) {
                onConversationHandled();
            } else {
                // Iterate and notify about all other changes, if any
                for (ConversationData conversationData : creationList) {
                    // Each item may start message queries, and their completion lowers the
                    // countdown.
                    handleConversation(conversationData);
                }

                if (deletionList != null) {
                    for (ConversationData conversationData : deletionList) {
                        handleConversation(conversationData);
                    }
                }
            }

            // Runs whether or not any items were handled.
            updateConversationDetails();

            // An empty creation list is reported even when the deletion list has entries.
            if (creationList.size() == 0) {
                Branding.getInstance().getController().conversationStore.onEmptyConversationList(brandId);
            }
        }
    }

    /**
     * OPEN items either update the conversation whose dialog is active or create a new
     * conversation, and CLOSE items close the conversation. Afterwards every participant list of
     * the server conversation is sent, keyed to the active dialog's id, or to the conversation id
     * when no dialog is active.
     */
    protected void handleConversation(ConversationData conversationData) {

        DialogRecord currentDialog = null;
        switch (conversationData.state) {
            case OPEN: {
                DialogRecord dialogRecord = dataManager.dialogStore.getActiveDialog();
                ArrayList<DialogRecord> dialogList = DialogsRepository.getDialogs(conversationData);
                // The item counts as the current conversation only when the stored active dialog
                // belongs to it; otherwise it is handled as new.
                if (dialogRecord != null && conversationData.conversationId.equals (dialogRecord.getConversationId())) {
                    // as an existing conversation - check if its last dialog is different from current dialog.
                    DialogRecord newerDialog = null;
                    // Compares each server dialog with the stored one. An unknown OPEN dialog, or
                    // a stored one that changed to OPEN, becomes newerDialog; a stored one that
                    // changed to CLOSE is closed right away; unknown dialogs that are not OPEN are
                    // passed over. If several qualify, the last one wins after an error log.
                    for(DialogRecord newDialog: dialogList) {
                        ConversationStateCompat newState = newDialog.getState();
                        DialogRecord oldDialog = dataManager.dialogStore.getDialogById(newDialog.getDialogId());
                        if(oldDialog == null) {
                            if(newState == ConversationStateCompat.OPEN) {
                                if (newerDialog != null) {
                                    // There is already an open dialog - its not possible to get two open dialogs in same conversation.
                                    LpLog.error(LOG_TAG, "Can't be! There are too many open dialogs in the same conversation");
                                }

                                newerDialog = newDialog;
                            }
                        }
                        else if(oldDialog.getState() != newState)
                        {
                            switch (newState) {
                                case OPEN:
                                    if (newerDialog != null) {
                                        // There is already an open dialog - its not possible to get two open dialogs in same conversation.
                                        LpLog.error(LOG_TAG, "Can't be! There are too many open dialogs in the same conversation");
                                    }

                                    newerDialog = newDialog;
                                    break;

                                case CLOSE:
                                    // closeDialog receives the negation of
                                    // firstClosedConversation, which this path does not change.
                                    closeDialog(conversationData, newDialog, !firstClosedConversation);
                                    break;

                                default:
                                    LpLog.error(LOG_TAG, "This scenario can't occur! conversation data: " + conversationData);
                                    break;
                            }
                        }
                    }

                    // The newer dialog is opened (participants, storage and a message query) and
                    // made active before the stored conversation data is updated below.
                    if(newerDialog != null) {
                        openDialog(newerDialog, conversationData.dataSource);
                        dataManager.dialogStore.setActiveDialog(newerDialog);
                    }

                    LpLog.debug(LOG_TAG, "Updating current conversation TTR In DB . conversation id = " + conversationData.conversationId);
                    // Queries messages for the dialog that was active before, which adds one more
                    // pending query.
                    handleUnreadMessages(dialogRecord, conversationData.dataSource);
                    updateAssignedAgent(conversationData, dialogRecord);
                    // Written after the loop above, which compared the server states with the
                    // dialogs stored before this item.
                    dataManager.conversationStore.applyConversationChanges (conversationData);
                    dataManager.dialogStore.updateDialogs (DialogsRepository.getDialogs(conversationData));

                    // The TTR value comes from the item's TTR type, its maximum and its last
                    // message time, plus the connection age of its target; it is then shown with
                    // the same age.
                    long modificationToken = conversationNotifier.calculateTtr (conversationData.brandId, conversationData.ttrType, conversationData.maxTtr, conversationData.lastMessageTime, dataManager.socket.getConnectionAge(conversationData.targetId));
                    conversationNotifier.showTtr (conversationData.ttrType, modificationToken, dataManager.socket.getConnectionAge(conversationData.targetId), conversationData.targetId);
                } else {
                    LpLog.info(LOG_TAG, "New conversation! id = " + conversationData.conversationId + ", time = " + conversationData.startTimestamp);
                    createNewConversation(conversationData);
                }
                // For a new conversation this is the active dialog read before creation, which may
                // be null or may belong to another conversation.
                currentDialog = dialogRecord;
                break;
            }

            case CLOSE:
                // Read before closeConversation, which clears the active dialog when it belongs to
                // this item.
                currentDialog = dataManager.dialogStore.getActiveDialog();
                LpLog.debug(LOG_TAG, "Closing conversation : " + conversationData.conversationId + ", firstClosedConversation = " + firstClosedConversation +
                        ", mNumCloseConversations = " + closeConversationCount + ", mNumOpenConversations = " + openConversationCount);
                closeConversation(conversationData, firstClosedConversation);
                // Only the first closed item in this handler's lifetime is closed with the flag
                // set to true.
                firstClosedConversation = false;
                break;

            default:
                break;
        }

        // Items in other states, and new conversations that had no active dialog before, fall back
        // to whichever dialog is active now.
        if (currentDialog == null) {
            currentDialog = dataManager.dialogStore.getActiveDialog();
        }

        // Send notifications that agent details were updated.
        if(currentDialog != null) {
            String dialogId = currentDialog.getDialogId();
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.agents, Participant.ParticipantType.AGENT, dialogId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.managers, Participant.ParticipantType.AGENT, dialogId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.readers, Participant.ParticipantType.AGENT, dialogId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.assignedAgents, Participant.ParticipantType.AGENT, dialogId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.controllers, Participant.ParticipantType.CONTROLLER, dialogId, true, false);
        } else {
            String conversationId = conversationData.conversationId;
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.agents, Participant.ParticipantType.AGENT, conversationId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.managers, Participant.ParticipantType.AGENT, conversationId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.readers, Participant.ParticipantType.AGENT, conversationId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.assignedAgents, Participant.ParticipantType.AGENT, conversationId, true, false);
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, conversationData.serverConversation.controllers, Participant.ParticipantType.CONTROLLER, conversationId, true, false);
        }
    }

    /**
     * Announces the dialog's assigned agent, stores the dialog and starts one message query for
     * it, which raises pendingQueryCount.
     */
    private void openDialog(final DialogRecord newDialog, ConversationFetcher.ConversationAction source) {
        String[] agentIds = new String[]{newDialog.getAssignedAgentId()};
        conversationNotifier.updateParticipants(newDialog.getTargetId(), newDialog.getBrandId(), agentIds, Participant.ParticipantType.AGENT, newDialog.getDialogId(), true, true);
        dataManager.dialogStore.addOrUpdateDialog(newDialog);
        handleUnreadMessages(newDialog, source);
    }

    /**
     * If the pending request id, the temp conversation id or the temp dialog id is missing, the
     * server conversation is stored as new directly. If all three are present, the temporary local
     * conversation and dialog are moved to the server's ids and their queued outgoing requests are
     * enqueued again.
     */
    protected void createNewConversation(final ConversationData conversationData) {

        Long consumerId = dataManager.conversationStore.getPendingRequestId();
        final String accountId = dataManager.conversationStore.getTempConversationId();
        final String visitorId = dataManager.dialogStore.getTempDialogId();
        // Any one missing value, whether a null id or an empty string, selects the direct path.
        if (consumerId == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(visitorId)) {
            final ConversationRecord createdConversation = dataManager.conversationStore.startNewConversation(conversationData);
            LpLog.debug(LOG_TAG, "We have new Current Dialog2! " + createdConversation.getConversationId() + ". Sending request to query messages and update assigned agent details");
            if (!TextUtils.isEmpty(conversationData.getAgentId())) {
                String[] agentIds = new String[]{conversationData.getAgentId()};
                conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, agentIds, Participant.ParticipantType.AGENT, createdConversation.getConversationId(), true, true);
            }
            ArrayList<DialogRecord> dialogList = DialogsRepository.getDialogs(conversationData);
            // Every server dialog is opened, so a conversation with n dialogs starts n message
            // queries; the open dialog, if one is found, becomes active.
            if(!dialogList.isEmpty()) {
                for (DialogRecord newDialog : dialogList) {
                    openDialog(newDialog, conversationData.dataSource);
                }

                DialogRecord creationDialog = DialogsRepository.getOpenDialog(dialogList);
                if (creationDialog != null) {
                    dataManager.dialogStore.setActiveDialog(creationDialog);
                }
            } else {
                LpLog.error(LOG_TAG, "Conversation data has now dialogs! How come??, conversationData: " + conversationData);
            }

            long modificationToken = conversationNotifier.calculateTtr(conversationData.brandId, conversationData.ttrType, conversationData.maxTtr, conversationData.lastMessageTime, dataManager.socket.getConnectionAge(conversationData.targetId));
            conversationNotifier.showTtr(conversationData.ttrType, modificationToken, dataManager.socket.getConnectionAge(conversationData.targetId), conversationData.targetId);

            // The opened notification carries no close reason.
            CloseInfo closeInfo = new CloseInfo(conversationData.conversationId);
            closeInfo.setCloseReason(null);
            dataManager.profileUpdater.onConversationOpened(closeInfo);

            return;
        }
        // Record holding the pending request id and the server's conversation id, target and TTR
        // type, in OPEN state; it is used to update the temp conversation row.
        final ConversationData conversationRecord = new ConversationData();
        conversationRecord.pendingRequestId = consumerId;
        conversationRecord.conversationId = conversationData.conversationId;
        conversationRecord.targetId = conversationData.targetId;
        conversationRecord.ttrType = conversationData.ttrType;
        conversationRecord.state = ConversationStatus.OPEN;

        DialogData[] dialogs = conversationData.dialogs;
        // The start time comes from the first dialog's creation time when that dialog exists;
        // otherwise it keeps the record's default.
        if (dialogs.length > 0 && dialogs[0] != null) {
            conversationRecord.startTimestamp = dialogs[0].creationTs;
        }
        LpLog.info(LOG_TAG, "new conversation created. " + conversationRecord.conversationId);
        AsyncResult<ConversationRecord> asyncResult = dataManager.conversationStore.updateConversation (accountId, conversationRecord);
        asyncResult.setCallback(new AsyncResult.ResultCallback<ConversationRecord>() {
            @Override
            public void onResult(ConversationRecord result) {

                // The temp rows are moved in this order: the temp conversation is deleted, the
                // temp dialog is updated with the new record, messages are re-pointed from the
                // temp dialog id to the new dialog id, and then the temp dialog is deleted.
                dataManager.conversationStore.deleteTempConversation (accountId).getResult();

                DialogRecord newDialog = dataManager.dialogStore.updateTempDialog (visitorId, conversationRecord).getResult();
                final String newDialogId = newDialog.getDialogId();
                final String newConversationId = newDialog.getConversationId();

                // update also undelivered messages in DB
                dataManager.messageStore.updateMessagesDialogId (visitorId, newDialogId).getResult();
                dataManager.dialogStore.deleteTempDialog (visitorId).getResult();
                LpLog.debug(LOG_TAG, "Finished updating messages with server id");

                // update undelivered messages in queue for UMS channel
                for (PublishEventRequest message : newDialog.getOutgoingQueue().getRequests()) {
                    LpLog.debug(LOG_TAG, "Finished updating messages with server id, message: " + message);
                    message.setBrandId(newDialogId);
                    message.setUserId(newConversationId);
                    PushRegistry.getInstance().enqueue(message);
                    dataManager.messageStore.pendingEvents.add(MessagingEvents.EventAction.PUBLISH, (int) message.getRequestId(), brandId,
                            newDialogId, message.getEventId());
                }
            }
        });
        asyncResult.execute();

        // The opened notification is sent right after the update starts, without waiting for its
        // callback.
        CloseInfo closeInfo = new CloseInfo(conversationRecord.conversationId);
        closeInfo.setCloseReason(null);
        dataManager.profileUpdater.onConversationOpened(closeInfo);
    }

    /**
     * Closes the item's conversation in the store. After that, each dialog that is not already
     * closed gets the server's close details, is written back, has its messages queried and is
     * announced as closed. A null store result counts the item as handled instead.
     */
    protected void closeConversation(final ConversationData conversationData, final boolean isFirstClosedConv) {
        // Holds the item's agent id, which becomes the assigned agent of every dialog closed
        // below.
        final String conversationId = conversationData.getAgentId();
        final ArrayList<DialogRecord> dialogList = new ArrayList<>();
        final DialogRecord dialogInDatabase = dataManager.dialogStore.getActiveDialog();
        // The active dialog is cleared only when it belongs to this conversation.
        if (dialogInDatabase != null && dialogInDatabase.getConversationId().equals(conversationData.conversationId)) {
            // Clear current dialog
            dataManager.dialogStore.clearActiveDialog();
        }

        // Server dialogs keyed by dialog id; they supply close times and close reasons.
        final HashMap<String, DialogRecord> inputMap = DialogsRepository.getDialogsMap(conversationData);
        AsyncResult<ConversationRecord> asyncResult = dataManager.conversationStore.closeConversation(conversationData, isFirstClosedConv);
        asyncResult.addRunnable(new Runnable() {
            @Override
            public void run() {

                // dialogList starts empty and is filled only here: stored dialogs first, then
                // server dialogs the list does not already contain.
                ArrayList<DialogRecord> storedList = dataManager.dialogStore.getConversationDialogs(conversationData.conversationId).getResult();
                dialogList.addAll (storedList);

                for (DialogRecord copyDialog : inputMap.values()) {
                    if (!dialogList.contains(copyDialog)) {
                        dialogList.add (copyDialog);
                        // Dialogs that exist only on the server are marked OPEN so the CLOSE check
                        // in the callback does not skip them.
                        copyDialog.setState (ConversationStateCompat.OPEN);
                    }
                }

                for (DialogRecord dialogRecord : dialogList) {
                    updateAssignedAgent(conversationData, dialogRecord);
                }
            }
        });
        asyncResult.setCallback(new AsyncResult.ResultCallback<ConversationRecord>() {

            @Override
            public void onResult(ConversationRecord result) {
                if (result != null) { // data was updated in DB
                    for (DialogRecord dialogRecord : dialogList) {

                        if (dialogRecord.getState() == ConversationStateCompat.CLOSE) {
                            // do no send notification for dialogs that were closed before
                            continue;
                        }

                        // take close details from the input map
                        DialogRecord copyDialog = inputMap.get (dialogRecord.getDialogId());
                        // Close details are copied only from a separate server copy; a dialog that
                        // exists only on the server already is that copy.
                        if (copyDialog != null && copyDialog != dialogRecord) {
                            dialogRecord.setCloseTs (copyDialog.getCloseTs());
                            dialogRecord.setCloseReason (copyDialog.getCloseReason());
                        }
                        dialogRecord.setAssignedAgentId (conversationId);

                        // Each dialog is stored as closed before its messages are queried and the
                        // close is announced.
                        DialogRecord fastCopy = dataManager.dialogStore.updateClosedDialog (conversationData, dialogRecord, isFirstClosedConv).getResult();
                        LpLog.debug(LOG_TAG, "Updated closed dialog: " + fastCopy.getDialogId());

                        handleUnreadMessages(dialogRecord, conversationData.dataSource);
                        conversationNotifier.notifyDialogClosed(conversationData.brandId, dialogRecord, conversationId, conversationData.closeReason, true, null);
                    }

                    String[] agentIds = new String[]{conversationData.getAgentId()};
                    conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, agentIds, Participant.ParticipantType.AGENT, conversationData.conversationId, true, false);
                } else {
                    // Nothing was updated and no message query will lower the countdown, so the
                    // item is counted as handled here.
                    onConversationHandled();
                }
            }
        });
        // Profile listeners get the close with the stored conversation's id and close reason.
        asyncResult.setPostQueryUi(new AsyncResult.ResultCallback<ConversationRecord>() {
            @Override
            public void onResult(ConversationRecord result) {
                if (result != null) {
                    CloseInfo closeInfo = new CloseInfo(result.getConversationId());
                    closeInfo.setCloseReason(result.getCloseReason());
                    dataManager.profileUpdater.onConversationClosed(closeInfo);
                }
            }
        });
        asyncResult.execute();
    }

    /**
     * Stores one dialog as closed, then restores its captured agent id, queries its messages and
     * announces the close; a null result counts the item as handled. A dialog that is already
     * closed is only logged.
     */
    protected void closeDialog(final ConversationData conversationData, final DialogRecord dialog, final boolean isFirstClosed) {
        if (dialog.isClosed()) {
            LpLog.error(LOG_TAG, "Cannot close a closed dialog");
            return;
        }

        // Captured before the store update and written back onto the dialog object once the update
        // returns a result.
        final String conversationId = dialog.getAssignedAgentId();
        AsyncResult<DialogRecord> asyncResult = dataManager.dialogStore.updateClosedDialog(conversationData, dialog, isFirstClosed);
        asyncResult.addRunnable(new Runnable() {
            @Override
            public void run() {
                updateAssignedAgent(conversationData, dialog);
            }
        });
        asyncResult.setCallback(new AsyncResult.ResultCallback<DialogRecord>() {
            @Override
            public void onResult(DialogRecord result) {
                if (result != null) { // data was updated in DB
                    dialog.setAssignedAgentId(conversationId);
                    LpLog.debug(LOG_TAG, "Updating closed dialog. " + result.getDialogId());
                    handleUnreadMessages(result, conversationData.dataSource);
                    conversationNotifier.notifyDialogClosed(conversationData.targetId, result, conversationId, dialog.getCloseReason(), true, null);

                    String[] agentIds = new String[]{conversationId};
                    conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, agentIds, Participant.ParticipantType.AGENT, conversationData.conversationId, true, false);
                } else {
                    onConversationHandled();
                }
            }
        });
        asyncResult.setPostQueryUi(new AsyncResult.ResultCallback<DialogRecord>() {
            @Override
            public void onResult(DialogRecord result) {
                if (result != null) {
                    CloseInfo closeInfo = new CloseInfo(result.getConversationId());
                    closeInfo.setCloseReason(result.getCloseReason());
                    dataManager.profileUpdater.onConversationClosed(closeInfo);
                }
            }
        });
        asyncResult.execute();
    }

    /**
     * Starts one message query for the dialog, either through UMS from the dialog's last server
     * sequence or through INCA history, depending on the item's source. pendingQueryCount goes up
     * before the task runs and goes down on success or failure, each followed by
     * onConversationHandled, so a failed query still lets sync finish.
     */
    protected void handleUnreadMessages(DialogRecord dialogRecord, ConversationFetcher.ConversationAction source) {
        LpLog.debug(LOG_TAG, "There are some unread messages for conversationId " + dialogRecord.getConversationId() + ", dialogId: " + dialogRecord.getDialogId() + " Current last message sequence in db = " + dialogRecord.getLastServerSequence());
        LpLog.debug(LOG_TAG, "Sending request to query unread messages... newer than sequence: " + dialogRecord.getLastServerSequence() + " source = " + source);
        ErrorCallbackTask task = null;
        switch (source) {
            case UMS:
                LpLog.debug(LOG_TAG, "queryMessages UMS: query for dialogId: " + dialogRecord.getDialogId() + ", conversationId: " + dialogRecord.getConversationId());
                task = new UmsQueryTask(dataManager,
                        brandId,
                        dialogRecord.getTargetId(),
                        dialogRecord.getConversationId(),
                        dialogRecord.getDialogId(),
                        dialogRecord.getLastServerSequence(),
                        true);
                break;

            case INCA:
                LpLog.debug(LOG_TAG, "queryMessages INCA: query for dialogId: " + dialogRecord.getDialogId() + ", conversationId: " + dialogRecord.getConversationId());
                task = new IncaHistoryRequest(
                        dataManager,
                        dialogRecord.getBrandId(),
                        dialogRecord.getTargetId(),
                        dialogRecord.getConversationId(),
                        dialogRecord.getDialogId(),
                        true);
                break;

            default:
                break;
        }
        // Counted before execute, so the count already includes this query even if its callback
        // runs immediately.
        ++pendingQueryCount;
        task.setErrorListener(new ErrorCallback() {

            @Override
            public void onSuccess() {
                --pendingQueryCount;
                onConversationHandled();
            }

            @Override
            public void onFailure(ActionType action, Throwable cause) {
                --pendingQueryCount;
                onConversationHandled();
            }
        });
        task.execute();
    }

    /**
     * Sends the item's agent as the dialog's participant when the two agent ids differ: one empty
     * and the other set, or both non-null and unequal. Example: an empty item agent with a set
     * dialog agent sends an array holding null, while equal ids send nothing.
     */
    private void updateAssignedAgent(ConversationData conversationData, DialogRecord dialog) {
        if(isAgentAssigned(conversationData, dialog) ||
                isAgentCleared(conversationData, dialog) ||
                isAgentChanged(conversationData, dialog))
        {
            String assignedAgent = conversationData.getAgentId();
            if (TextUtils.isEmpty(assignedAgent)) {
                LpLog.info(LOG_TAG, "Assigned agent for conversation " + conversationData.conversationId + " was cleared");
                // An empty agent id is sent as null.
                assignedAgent = null;
            } else {
                LpLog.info(LOG_TAG, "new Assigned agent for conversation " + conversationData.conversationId);
            }

            String[] agentIds = new String[]{assignedAgent};
            conversationNotifier.updateParticipants(conversationData.targetId, conversationData.brandId, agentIds, Participant.ParticipantType.AGENT, dialog.getDialogId(), true, true);
        }
    }

    /**
     * Each COBROWSE dialog's metadata is broadcast locally in a bundle under "message"; dialogs on
     * other channels are ignored.
     */
    private void handleCobrowseMessages(TimedConversation conversationDetails) {
        if (conversationDetails != null) {
            for(Channel dialog : conversationDetails.dialogs){
                if(Channel.ChannelType.COBROWSE.equals(dialog.getChannelType())){
                    Bundle bundle = new Bundle();
                    bundle.putString("message", ((CobrowseDialogData)dialog).metaData);
                    com.evdedex.infra.utils.LocalBroadcasts.send("LPMessagingDialog\\COBROWSE", bundle);
                }
            }
        }
    }
}
