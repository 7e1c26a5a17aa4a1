package conversation.control;

/**
 * The action a failed request was doing.
 */
public enum ActionType {
    QUERY_MESSAGES
}
