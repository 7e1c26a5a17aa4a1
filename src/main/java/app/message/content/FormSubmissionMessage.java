/*
 * Form submission content that pairs an invitation id with a submission id. Built from the two
 * ids, it assembles a new payload object; built from JSON, it reads both ids and keeps that object
 * as the payload. toJson returns the payload and getText sanitizes its string form.
 */
package app.message.content;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSubmissionMessage extends MessageContent{
    private JSONObject payload;
    private String invitationId;
    private String submissionId;
    public FormSubmissionMessage (String invitationId, String submissionId){
        this.invitationId = invitationId;
        this.submissionId = submissionId;
        payload = new JSONObject();
        // A JSONException here is only printed, leaving any keys already put.
        try {
            payload.put("invitationId", this.invitationId);
            payload.put("submissionId", this.submissionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getText() {
        return sanitize(payload.toString());
    }

    @Override
    public ContentType getType() {
        return ContentType.FORM_SUBMISSION;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    @Override
    public JSONObject toJson() {
        return payload;
    }

    public FormSubmissionMessage(JSONObject jsonObject)
    {
        super();
        // A null object leaves both ids and the payload null.
        if (jsonObject!=null) {
            invitationId = jsonObject.optString("invitationId");
            submissionId = jsonObject.optString("submissionId");
            payload = jsonObject;
        }
    }
}
