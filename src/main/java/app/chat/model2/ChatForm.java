/*
 * Holds one secure form invitation that belongs to a dialog. It keeps the form's identifiers, two
 * one-time tokens, a submission id and a status, and it builds the URL that opens the form. The
 * constructor sets the ids, starts the status at READY, and reads the language, the hide-logo flag
 * and the font name from SDK settings. The tokens and the submission id arrive later through
 * setters, for example from FormRegistry. buildUrl should be called only after both tokens are
 * set, because an unset token is concatenated as the text "null".
 */
package app.chat.model2;

import com.evdedex.infra.utils.SdkLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.logging.LpLog;
import sdk.core.R;
import sdk.core.resources.ColorResolver;

public class ChatForm {

    private static final String TAG = "c.c.d.n.r";
    private String dialogId;
    /**
     * Each starts null. readOtk is sent as the formOtk parameter and writeOtk as the otk
     * parameter; submissionId is set on submission.
     */
    private String readOtk, writeOtk, submissionId;
    private String invitationId, ownerId, formId;
    private String host;
    private String siteId;
    private String formTitle;
    private String eventId;
    private int seqId;
    /**
     * Starts as READY in the constructor and changes only through setFormStatus.
     */
    private FormStatus status;
    private String lang;
    private boolean hideLogo;
    private String fontName;

    public ChatForm(String dialogId, String ownerId, String invitationId, String formId, String formTitle, String host, String siteId, int seqId, String eventId) {
        this.dialogId = dialogId;
        this.ownerId = ownerId;
        this.invitationId = invitationId;
        this.formId = formId;
        this.formTitle = formTitle;
        this.host = host;
        this.siteId = siteId;
        this.seqId = seqId;
        this.status = FormStatus.READY;
        this.eventId = eventId;
        // The language, logo flag and font are read once here, so a later change to the SDK
        // settings does not reach an existing form.
        lang = SdkLanguage.getInstance().getLanguage();
        // Both values come from SDK resources and are used only by buildUrl, as the hideLogo and
        // css parameters.
        hideLogo = ColorResolver.getBoolean(R.bool.pci_form_hide_logo);
        fontName = ColorResolver.getString(R.string.pci_form_font_name);
        LpLog.debug(TAG, "New form was created: " + this);
    }

    public void setReadOtk(String otk) {
        this.readOtk = otk;
    }

    public void setSubmissionId(String id) {
        this.submissionId = id;
    }

    public void setWriteOtk(String otk) {
        this.writeOtk = otk;
    }

    public FormStatus getFormStatus() {
        return status;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Wraps the font name in a small JSON style object and URL-encodes it; the other values are
     * appended unencoded. For example, the font "Arial" gives {"1":{"f":"Arial"}}, which is sent
     * as %7B%221%22%3A%7B%22f%22%3A%22Arial%22%7D%7D.
     */
    public String buildUrl() {
        String encodedCss = "";
        String css = "{\"1\":{\"f\":\"%1$s\"}}";
        css = String.format(css, fontName);
        try {
            // If encoding throws, encodedCss keeps its empty initial value, so the css parameter
            // is sent empty and the URL is still returned.
            encodedCss = URLEncoder.encode(css, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The redirect points at a page on the same host. otkJson joins the site id and the
        // invitation id with a colon, so site "123" and invitation "abc" give "123:abc".
        return "https://"+host+"/pcigw/pci_dynamic_le.jsp?" +
               "siteid="+siteId+
               "&redirect=" +"https://"+host
               +"/pcigw/pci_dynamic_submitted_le.html"+
               "&otk="+writeOtk+
               "&lang="+getLang()+
               "&formOtk="+readOtk+
               "&otkJson="+siteId+":"+invitationId+
               "&hideLogo="+hideLogo+
               "&css="+encodedCss;
    }

    public int getSeqId() {
        return seqId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    @Override public String toString() {
        return "Form {" +
                "mDialogId='" + dialogId + '\'' +
                ", mInvitationId='" + invitationId + '\'' +
                ", mSubmissionId='" + submissionId + '\'' +
                ", mReadOTK='" + readOtk + '\'' +
                ", mWriteOTK='" + writeOtk + '\'' +
                ", mFormId='" + formId + '\'' +
                ", mEventId='" + eventId + '\'' +
                ", mSeqId=" + seqId +
                ", mSiteId='" + siteId + '\'' +
                ", mFormTitle='" + formTitle + '\'' +
                ", mFormStatus=" + status +
                ", mTokenizer='" + host + '\'' +
                ", mLang='" + lang + '\'' +
                '}';
    }

    /**
     * Logs the new status together with the invitation id before replacing the old status; there
     * is no check on which transitions are allowed.
     */
    public void setFormStatus(FormStatus status) {
        LpLog.debug(TAG,"robin setFormStatus: " + status + " invId: " + invitationId);
        this.status = status;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Of these values, this document sets only READY, in the ChatForm constructor, and SUBMITTED,
     * in FormRegistry.submitForm.
     */
    public enum FormStatus {
        READY, VIEWED, SUBMITTED, ERROR, ABORTED, EXPIRED, COMPLETED
    }
}
