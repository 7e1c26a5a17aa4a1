package conversation.control;

/**
 * Why a message cannot be sent now (null when it can).
 */
public enum SendResult {
    NO_NETWORK,
    NOT_ACTIVE,
    POST_SURVEY_IN_PROGRESS
}
