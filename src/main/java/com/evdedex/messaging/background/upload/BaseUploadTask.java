package com.evdedex.messaging.background.upload;

import sdk.core.messaging.requests.VoiceUploadRequest;

/**
 * An upload of one file: its bytes, thumbnail and parameters, and the request that sends it.
 */
public abstract class BaseUploadTask {

    protected final Integer id;
    protected byte[] fileData;
    protected VoiceUploadRequest uploadRequest;
    protected String referenceId;

    public BaseUploadTask(Integer id) {
        this.id = id;
    }

    protected void executeRequest() {
        uploadRequest.execute();
    }

    protected abstract byte[] getData();

    public abstract int getLength();

    public abstract String getThumbnail();

    protected abstract UploadParams getParams();
}
