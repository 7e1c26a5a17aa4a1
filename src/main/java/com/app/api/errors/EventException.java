package com.app.api.errors;

/**
 * An event in a server message cannot be read.
 */
public class EventException extends Exception {
    public EventException(String message) {
        super(message);
    }
}
