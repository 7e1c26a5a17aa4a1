/*
 * Form invitation content read from a JSON object: formId, invitationId and title are pulled out
 * with opt getters. The whole object is kept, so toJson returns that same instance and getText
 * returns its sanitized string form.
 */
package app.message.content;

import org.json.JSONObject;

public class FormInvitationMessage extends MessageContent {
    private JSONObject json;
    private String formId;
    private String invitationId;
    private String title;

    public FormInvitationMessage(JSONObject jsonObject)
    {
        super();
        // With a null object every field, json included, stays null.
        if (jsonObject!=null) {
            formId = jsonObject.optString("formId");
            invitationId = jsonObject.optString("invitationId");
            title = jsonObject.optString("title");
            json = jsonObject;
        }
    }

    @Override
    public String getText() {
        return sanitize(json.toString());
    }

    @Override
    public ContentType getType() {
        return ContentType.FORM_INVITATION;
    }

    public String getFormId() {
        return formId;
    }

    public String getTitle() {
        return title;
    }

    public String getInvitationId() {
        return invitationId;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
