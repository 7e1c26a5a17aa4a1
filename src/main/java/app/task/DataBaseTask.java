/*
 * Loads the target's saved user, conversation and dialog data on a ThreadRunner worker and then
 * reports success. The consumer id is refreshed first, then the current conversation and the
 * conversation list are loaded. Last, the current dialog's assigned agent is broadcast as the
 * changed user.
 */
package app.task;

import app.chat.model2.ConversationStore;
import app.chat.model2.DialogRecord;
import app.chat.model2.DialogsRepository;
import app.chat.model2.LoginTimer;
import chat.sdk.conversation.model.MessageStore;
import app.chat.model2.UserDao;
import app.logging.LpLog;
import sdk.core.threading.ThreadRunner;

/**
 * This task loads the stored data from the database.
 */
public class DataBaseTask extends CallbackTask {
    private static final String TAG = "DataBaseTask";

    private final UserDao userDao;
    private final ConversationStore conversationStore;
    private final DialogsRepository dialogsRepository;

    public DataBaseTask(final UserDao userDao, final ConversationStore conversationStore, final DialogsRepository dialogsRepository, final MessageStore sessionStore) {
        this.userDao = userDao;
        this.conversationStore = conversationStore;
        this.dialogsRepository = dialogsRepository;
    }

    @Override
    public void execute() {
        LpLog.debug(TAG, "Running Database loading task...");

        LoginTimer.startDataBaseTask();

        // Work runs through ThreadRunner, so execute returns before loading finishes and the
        // listener is called from that runner.
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                userDao.refreshConsumerId(targetKey);
                conversationStore.loadCurrentConversation(targetKey);
                dialogsRepository.loadConversations(targetKey);

                // The current dialog is read only after the loads above have run within this same
                // runnable.
                DialogRecord currentDialog = dialogsRepository.getCurrentDialog();
                // With no current dialog nothing is broadcast, but success is still reported.
                if (currentDialog != null) {
                    userDao.broadcastUserChanged(currentDialog.getAssignedAgentId());
                }
                LoginTimer.endDataBaseTask();
                listener.onSuccess();
            }
        });
    }

    @Override
    public String getTaskName() {
        return "DataBaseTask";
    }
}
