/*
 * Maps the MIME strings used for message content to enum constants, each storing its text form.
 * fromText compares against every constant ignoring case. It throws IllegalArgumentException for
 * null or unmatched text, so callers get an exception rather than null. The is... helpers are
 * identity checks against single constants.
 */
package app.chat.event;

public enum MimeType {
        text_html("text/html"),
        text_plain("text/plain"),
        text_structured_content("text/structured-content"),
        hosted_file("hosted/file"),
        application_json("application/json"),
        forms_secure_invitation("forms/secure-invitation"),
        forms_secure_submission("forms/secure-submission");

        private MimeType(String mimetypeText) {
        this.mimeText = mimetypeText;
    }
        private String mimeText;

        /**
         * Example: "TEXT/PLAIN" returns text_plain, while "text/xml" or null throws.
         */
        public static MimeType fromText(String text) throws IllegalArgumentException {
                for (MimeType instance: MimeType.values()) {
                        if(text!=null && text.equalsIgnoreCase(instance.mimeText)) {
                                return instance;
                        }
                }
                throw new IllegalArgumentException("No constant with text " + text + " found");
        }

        public String getMimeText()
        {
                return mimeText;
        }

        public boolean isHostedFile()
        {
                return (this == MimeType.hosted_file);
        }

        public boolean isFormInvitation()
        {
                return (this == MimeType.forms_secure_invitation);
        }

        public boolean isFormSubmission()
        {
                return (this == MimeType.forms_secure_submission);
        }

        public boolean isPlainText()
        {
                return (this == MimeType.text_plain);
        }

}
