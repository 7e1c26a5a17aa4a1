package sdk.core;

/**
 * What the maximum-days limit of a conversation filter counts from.
 */
public enum MaxDaysType {
    startConversationDate
}
