package com.evdedex.messaging.background.g;

/**
 * Kind of file being uploaded.
 */
public enum UploadFileType {
    JPG,
    VOICE
}
