/*
 * Supplies the account, connection, storage and controller objects a session needs;
 * ConnectionTaskRegistry builds its tasks from the account manager, user DAO, stores, dialogs
 * repository and connection manager.
 */
package messaging.session;

import conversation.control.ConversationController;
import app.session.AccountManager;
import app.session.ConnectionManager;
import app.chat.model2.ConversationStore;
import app.chat.model2.DialogsRepository;
import chat.sdk.conversation.model.MessageStore;
import app.chat.model2.UserDao;

public interface SdkContext {
    AccountManager getAccountManager();
    UserDao getUserDao();
    ConnectionManager getConnectionManager();
    MessageStore getMessageStore();
    ConversationController getController();
    DialogsRepository getDialogsRepository();
    ConversationStore getConversationStore();
}
