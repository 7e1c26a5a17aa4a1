package com.app.api.errors;

/**
 * A conversation in a server message cannot be read.
 */
public class ConversationException extends Exception {
    public ConversationException(String message) {
        super(message);
    }
}
