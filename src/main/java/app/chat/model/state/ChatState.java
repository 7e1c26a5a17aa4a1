package app.chat.model.state;

/**
 * Reordering the constants changes their ordinal values and compareTo order.
 */
public enum ChatState {
    ACTIVE,
    COMPOSING,
    GONE,
    INACTIVE,
    PAUSE,
    BACKGROUND
}
