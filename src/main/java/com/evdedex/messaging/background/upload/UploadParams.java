/*
 * Holds the inputs of one upload in protected fields that subclasses fill or read. The setters
 * return the same object so calls can chain, except setDesiredWidth, which build wraps to record
 * the width and return this. getLength reads the file size from the stored local path.
 */
package com.evdedex.messaging.background.upload;

import android.content.Context;
import android.net.Uri;

import com.evdedex.infra.utils.ImageOrientation;

import java.io.File;

import app.messaging.requests.UploadConfig;

/**
 * What to upload (the file, its type) and where to (brand, target, the message it belongs to).
 */
public class UploadParams {

    /**
     * The local path: getLocalPath returns it and getLength measures the file it names.
     */
    protected String fileUrl;
    protected Uri uri;
    protected UploadConfig config;
    protected String contentType;
    protected String typeExtension;
    protected ImageOrientation orientation;
    protected String description;
    protected String tag;
    protected String name;
    protected int desiredWidth;
    protected String brandId;
    protected String targetId;
    protected String eventId;
    protected String message;
    protected String originalMessage;

    public UploadParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public UploadParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public UploadParams setName(String name) {
        this.name = name;
        return this;
    }

    public UploadParams setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public UploadParams setOption(ImageOrientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public UploadParams setConfig(UploadConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Returns nothing, so build calls it and then returns this to keep a chain going.
     */
    public void setDesiredWidth(int desiredWidth) {
        this.desiredWidth = desiredWidth;
    }

    public UploadParams build(int desiredWidth, Context context) {
        setDesiredWidth(desiredWidth);
        return this;
    }

    public String getLocalPath() {
        return fileUrl;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMessage() {
        return message;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    /** @return the size of the local file in bytes */
    public int getLength() {
        // A null path gives 0, as does a path with no file behind it, since File.length returns 0
        // for a missing file; the long size is cast to int.
        return fileUrl == null ? 0 : (int) new File(fileUrl).length();
    }
}
