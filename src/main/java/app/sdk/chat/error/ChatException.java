package app.sdk.chat.error;

/**
 * A chat event in a server message cannot be read.
 */
public class ChatException extends Exception {
    public ChatException(String message) {
        super(message);
    }
}
