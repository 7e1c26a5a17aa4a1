package com.evdedex.messaging.background;

import com.evdedex.messaging.background.upload.UploadTask;

/** Turns the bytes of an upload into the text that is sent. */
public abstract class EncodeTask {

    protected final UploadTask task;

    public EncodeTask(UploadTask task) {
        this.task = task;
    }

    protected abstract String encode(byte[] data);
}
