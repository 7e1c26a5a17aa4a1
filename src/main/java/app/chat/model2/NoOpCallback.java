/*
 * A MessageQueryListener whose nine callbacks all do nothing, for a caller that must pass a
 * listener but needs none of its progress, loading, message or error notifications.
 */
package app.chat.model2;

import java.util.ArrayList;
import chat.sdk.conversation.model.MessageStore;

public class NoOpCallback implements MessageStore.MessageQueryListener {
    @Override
    public void onProgress(long current, long finish) {

    }

    @Override
    public void onRemoteProgress(long done, long all) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onMessageAdded(MessageRow message) {

    }

    @Override
    public void onMessageUpdated(MessageRow message) {

    }

    @Override
    public void onMessagesLoaded(ArrayList<MessageRow> messages) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(String message) {

    }
}
