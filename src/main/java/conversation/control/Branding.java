/*
 * Holds one process-wide instance, created at class load, with a single ConversationController;
 * getAccountManager returns that controller's brandStore, so both getters reach the same state.
 */
package conversation.control;

import app.session.AccountManager;

/**
 * Holds the SDK's one ConversationController.
 */
public class Branding {
    private static final Branding INSTANCE = new Branding();

    private final ConversationController controller = new ConversationController();

    public static Branding getInstance() {
        return INSTANCE;
    }

    public ConversationController getController() {
        return controller;
    }

    public AccountManager getAccountManager() {
        return controller.brandStore;
    }
}
