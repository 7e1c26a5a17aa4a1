package app.chat.model2;

/**
 * The user ConnectionHandler.getUser returns; it names no member of it.
 */
public class UserInfo {
}
