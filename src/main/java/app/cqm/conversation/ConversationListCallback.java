package app.cqm.conversation;

import app.chat.event.SimpleConversation;
import sdk.core.ResultCallback;

import com.evdedex.infra.utils.SdkWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the notification's item list from handleResponse to the INCA result tasks. Both
 * outcomes are handed to SdkWorker.post as Runnables.
 */
class ConversationListCallback implements ResultCallback<ArrayList<SimpleConversation>, Exception> {

    final ConversationChangeHandler handler;
    final List list;

    ConversationListCallback(ConversationChangeHandler handler, List list) {
        this.handler = handler;
        this.list = list;
    }

    @Override
    public void onSuccess(ArrayList<SimpleConversation> result) {
        SdkWorker.post(new ConversationListLoadedTask(this, result));
    }

    @Override
    public void onError(Exception error) {
        SdkWorker.post(new ConversationListErrorTask(this, error));
    }
}
