/*
 * Callback pair for an incoming message string and for a signed file URL.
 */
package com.app.api.protocol;

public interface ConversationListener {
    public void onMessage(String message);
    public void onFileUrl(SignedFileUrl signedFileUrl);
}
