/*
 * Holds the parameters for opening a conversation and serialises them into a RequestConversation
 * envelope. Campaign details are sent as a nested object, and only when they are given.
 */
package app.api.requests;

import org.json.JSONException;
import org.json.JSONObject;

import chat.model.QueuePriority;
import sdk.core.CampaignInfo;

/**
 * Asks the server to open a new conversation.
 */
public class RequestConversation {
    private final String clientName;
    private final QueuePriority priority;
    private final String brandId;
    private final String conversationName;
    private final CampaignInfo campaignInfo;

    public RequestConversation(String clientName, QueuePriority priority, String brandId, String conversationName, CampaignInfo campaignInfo) {
        this.clientName = clientName;
        this.priority = priority;
        this.brandId = brandId;
        this.conversationName = conversationName;
        this.campaignInfo = campaignInfo;
    }

    public String toJson(long requestId) {
        try {
            // The priority is sent by its enum name under ttrDefName; a null priority or a null
            // string field leaves that key out.
            JSONObject body = new JSONObject()
                    .put("clientName", clientName)
                    .put("ttrDefName", priority != null ? priority.name() : null)
                    .put("brandId", brandId)
                    .put("conversationName", conversationName);
            // Without campaign info, the whole campaignInfo key is absent rather than present as
            // an empty object.
            if (campaignInfo != null) {
                // Any campaign field whose getter returns null is dropped from the nested object,
                // because put removes keys set to null.
                body.put("campaignInfo", new JSONObject()
                        .put("campaignId", campaignInfo.getCampaignId())
                        .put("engagementId", campaignInfo.getEngagementId())
                        .put("contextId", campaignInfo.getContextId())
                        .put("sessionId", campaignInfo.getSessionId())
                        .put("visitorId", campaignInfo.getVisitorId()));
            }
            // The request id goes into the envelope's id, not into the body.
            return Envelope.wrap("RequestConversation", requestId, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
