/*
 * Runs on the SDK worker once INCA returns its list: each entry is logged and turned into
 * conversation data for the handler's brand, then fetchHistoryMessages gets the notification items
 * as the creation list and these entries as the deletion list.
 */
package app.cqm.conversation;

import app.chat.event.SimpleConversation;
import app.logging.LpLog;
import app.chat.model2.ConversationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ConversationListLoadedTask implements Runnable {

    final ConversationListCallback callback;
    final ArrayList conversations;

    ConversationListLoadedTask(ConversationListCallback callback, ArrayList conversations) {
        this.callback = callback;
        this.conversations = conversations;
    }

    @Override
    public void run() {
        final List list = new ArrayList(conversations.size());
        for (Object object : conversations) {
            final SimpleConversation conversation = (SimpleConversation)object;
            LpLog.debug("inca Dialog list: ", conversation.conversationId +
                    " startTs: " + new Date(conversation.startTs) +
                    " ,  endTs: " + new Date(conversation.endTs));
            list.add(new ConversationData(conversation, callback.handler.brandId));
        }
        // The countdown covers both lists; for example, 3 notification items and 2 INCA entries
        // give 5.
        callback.handler.updatedConversationCount = callback.list.size() + list.size();
        callback.handler.fetchHistoryMessages(callback.list, list);
    }
}
