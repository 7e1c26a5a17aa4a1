package com.evdedex.messaging.background.upload;

/** Upload parameters of a file that refers to another message or form. */
public class ExtendedUploadParams extends UploadParams {

    protected String referenceId;
    protected String referenceType;
    protected String metadata;

    public String getReferenceId() {
        return referenceId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public String getMetadata() {
        return metadata;
    }
}
