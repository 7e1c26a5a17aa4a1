/*
 * Keeps ChatForm objects in a map keyed by invitation id, so that later events can find a form by
 * that id. addForm registers a form, updateForm stores its two tokens, submitForm records the
 * submission id and marks the form SUBMITTED, and getForm looks a form up. An unknown id is logged
 * and ignored by the update methods, and getForm returns null for it.
 */
package app.chat.model2;

import java.util.HashMap;
import java.util.Map;

import app.logging.LpLog;

public class FormRegistry {

    private final static String TAG = "s";
    private Map<String, ChatForm> forms = new HashMap<>();

    /**
     * put replaces any form already stored under the same invitation id.
     */
    public void addForm(String invitationId, ChatForm form) {
        LpLog.debug(TAG, "form add with id: "+invitationId+" map size: "+forms.size());
        if (forms != null) {
            forms.put(invitationId, form);
        }
    }

    /**
     * The read token becomes ChatForm's formOtk URL parameter and the write token its otk
     * parameter, so buildUrl needs this call first.
     */
    public void updateForm(String invitationId, String readOTK, String writeOTK) {
        if (forms != null && forms.containsKey(invitationId)) {
            ChatForm form = forms.get(invitationId);
            form.setReadOtk(readOTK);
            form.setWriteOtk(writeOTK);
        } else {
            LpLog.debug(TAG, "form with id: "+invitationId+" could not be found in map ");
        }
        LpLog.debug(TAG, "form update1 with id: "+invitationId+" map size: "+forms.size());
    }

    /**
     * Sets the submission id before the status, and the status change is logged by
     * ChatForm.setFormStatus.
     */
    public void submitForm(String invitationId, String submissionId) {
        if (forms != null && forms.containsKey(invitationId)) {
            ChatForm form = forms.get(invitationId);
            form.setSubmissionId(submissionId);
            form.setFormStatus(ChatForm.FormStatus.SUBMITTED);
        } else {
            LpLog.debug(TAG, "form with id: "+invitationId+" could not be found in map ");
        }
        LpLog.debug(TAG, "form update2 with id: "+invitationId+" map size: "+forms.size());
    }

    public ChatForm getForm(String invitationId) {
        LpLog.debug(TAG, "form get with id: "+invitationId+" map size: "+forms.size());
        // Returns null for an unknown id; a null id is an ordinary key in a HashMap.
        return forms != null && forms.containsKey(invitationId) ? forms.get(invitationId) : null;
    }
}
