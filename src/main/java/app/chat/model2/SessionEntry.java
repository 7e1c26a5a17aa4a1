package app.chat.model2;

/**
 * The session entry ConnectionHandler.getSessionEntry returns; it names no member of it.
 */
public class SessionEntry {
}
