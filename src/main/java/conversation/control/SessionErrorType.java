package conversation.control;

/**
 * Why connecting a session failed.
 */
public enum SessionErrorType {
    CSDS,
    VERSION,
    INVALID_CERTIFICATE,
    OPEN_SOCKET,
    USER_EXPIRED
}
