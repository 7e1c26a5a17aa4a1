package app.task;

import conversation.control.ConversationController;

/**
 * Where conversation data comes from: the live socket (UMS) or the history service (INCA).
 */
public class ConversationFetcher {

    public enum ConversationAction {
        UMS,
        INCA
    }

    private final ConversationController controller;

    public ConversationFetcher(ConversationController controller) {
        this.controller = controller;
    }
}
