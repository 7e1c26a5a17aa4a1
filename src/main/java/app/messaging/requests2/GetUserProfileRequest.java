/*
 * Fetches one participant's profile, stores it, and for agents pushes it on to the dialog and
 * message views. The constructor fixes the account, participant id and role, and setConversationId
 * can optionally name the dialog and set the notification flag before sending. On reply the
 * handler tags the profile with the role, wraps it in a MessageCopy whose subject is the account,
 * and saves it in tokenStore. For AGENT it then queries the dialog asynchronously; in the callback
 * it may send an agent profile update and refresh the message agent details.
 */
package app.messaging.requests2;

import android.text.TextUtils;

import chat.model.ConversationStateCompat;
import app.chat.event.Participant.ParticipantType;
import app.api.requests.BaseRequest;
import app.api.requests.GetUserProfile;
import sdk.core.async.AsyncResult;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;
import conversation.control.ConversationController;
import app.chat.model2.DialogRecord;
import app.chat.model2.MessageCopy;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileRequest extends BaseRequest<GetUserProfile.Response, GetUserProfileRequest> {
    private static final String TAG = GetUserProfile.class.getSimpleName();
    /**
     * Empty until setConversationId runs, so an agent lookup made without it queries the dialog
     * store with an empty id.
     */
    private String conversationId = "";
    private final ConversationController context;
    /**
     * Defaults to true, so agent details reach the message store unless setConversationId turns
     * this off.
     */
    private boolean shouldNotify = true;
    /**
     * Holds the accountId passed in; it becomes the profile's subject and the key for the message
     * store update.
     */
    private final String userKey;
    private ParticipantType userRole;
    private String userId = "";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * participantId becomes userId, which is both the profile being fetched and the agent id the
     * dialog must match.
     */
    public GetUserProfileRequest(ConversationController sdkContext, String accountId, String participantId, ParticipantType userType) {
        super(sdkContext.brandStore.getConsumerUrl(accountId));
        this.context = sdkContext;
        this.userKey = accountId;
        this.userRole = userType;
        this.userId = participantId;
    }

    /**
     * The dialog the profile is asked for (its open dialog gets the agent's details) and whether
     * the views hear of it.
     */
    public GetUserProfileRequest setConversationId(String conversationId, boolean shouldNotify) {
        this.conversationId = conversationId;
        this.shouldNotify = shouldNotify;
        return this;
    }

    @Override
    protected ResponseParser<GetUserProfile.Response, GetUserProfileRequest> createResponseHandler() {
        return new ResponseParser<GetUserProfile.Response, GetUserProfileRequest>() {

            @Override
            protected GetUserProfile.Response parseResponse(JSONObject response) throws JSONException {
                return new GetUserProfile.Response(response);
            }

            @Override
            protected boolean handleResponse(GetUserProfile.Response response) {
                // The role is set on the parsed profile before the profile is wrapped, so the
                // MessageCopy is built from a profile that already carries it.
                response.getUserProfile().setParticipantType(GetUserProfileRequest.this.userRole);
                final MessageCopy updatedAgent = new MessageCopy(response.getUserProfile());
                updatedAgent.setSubject(GetUserProfileRequest.this.userKey);
                // The profile is stored for every role, before the agent-only branch below.
                context.tokenStore.updateUserProfile(updatedAgent);

                // Agent details are also pushed to the open dialog of the conversation
                if (GetUserProfileRequest.this.userRole == ParticipantType.AGENT) {
                    // The lookup is asynchronous: the callback is attached first and execute()
                    // runs last, so the callback's work may run after handleResponse has returned.
                    AsyncResult<DialogRecord> dialog2AsyncResult = context.dialogStore.queryDialogById(GetUserProfileRequest.this.conversationId);
                    dialog2AsyncResult.setCallback(new AsyncResult.ResultCallback<DialogRecord>() {
                        @Override
                        public void onResult(DialogRecord dialog2) {
                            // The profile update is sent only when the dialog's assigned agent
                            // equals userId and the dialog is OPEN. The message store update below
                            // depends only on shouldNotify. A temporary dialog renamed since the
                            // request is no longer found.
                            if (dialog2 != null && TextUtils.equals(dialog2.getAssignedAgentId(), GetUserProfileRequest.this.userId) && dialog2.getState() == ConversationStateCompat.OPEN) {
                                LpLog.debug(TAG, "onResult: Calling agent details callback");
                                context.sendAgentProfileUpdate(updatedAgent, true);
                            }
                            LpLog.debug(TAG, "got user details (" + GetUserProfileRequest.this.userId + ") related to conversation: " + GetUserProfileRequest.this.conversationId);
                            if (shouldNotify) {
                                context.messageStore.updateAgentDetails(GetUserProfileRequest.this.userKey, GetUserProfileRequest.this.conversationId);
                            }
                        }
                    });

                    dialog2AsyncResult.execute();
                }
                return true;
            }

            @Override
            public String getResponseName() {
                return "userprofile.GetUserProfileResponse";
            }
        };
    }

    @Override
    protected String buildRequestBody() {
        return new GetUserProfile(this.userId).toJson(getRequestId());
    }
}
