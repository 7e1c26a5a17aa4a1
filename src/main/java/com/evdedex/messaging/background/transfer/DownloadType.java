package com.evdedex.messaging.background.transfer;

/** The kind of chat file moved by an upload or download. */
public enum DownloadType {
    JPG,
    VOICE
}
