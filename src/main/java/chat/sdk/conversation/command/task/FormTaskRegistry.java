package chat.sdk.conversation.command.task;

import java.util.HashMap;
import java.util.Map;

import conversation.control.ConversationController;

/**
 * The last server sequence seen per dialog, used when forms of a dialog are brought up to date.
 */
public class FormTaskRegistry {
    private final Map<String, Integer> sequences = new HashMap<>();

    public synchronized void update(ConversationController controller, String brandId, String conversationId, String dialogId, int sequence, boolean fromHistory) {
        Integer last = sequences.get(dialogId);
        if (last == null || sequence > last) {
            sequences.put(dialogId, sequence);
        }
    }

    public synchronized void clear() {
        sequences.clear();
    }
}
