package sdk.core;

/**
 * Which conversations a filter shows.
 */
public enum StateToDisplay {
    ALL,
    OPEN,
    CLOSE
}
