/*
 * Lists the events the SDK reports to the app: typed errors, an expired token or user, connection
 * changes, a conversation starting or being resolved, urgency changes, offline hours and agent
 * details.
 */
package chat.sdk.api;

import chat.attachment.CloseInfo;
import chat.sdk.conversation.model.AgentProfile;
import conversation.control.SessionErrorType;

/**
 * The app's callback for chat events.
 */
public interface SdkCallback {
    void onError(SessionErrorType type, String message);

    void onTokenExpired();

    void onUserExpired();

    void onConnectionChanged(boolean connected);

    void onConversationStarted(CloseInfo info);

    void onConversationResolved(CloseInfo info);

    void onConversationFragmentClosed();

    void onConversationMarkedAsUrgent();

    void onConversationMarkedAsNormal();

    void onOfflineHoursChanges(boolean isOfflineHoursOn);

    void onAgentDetailsChanged(AgentProfile agentProfile);
}
