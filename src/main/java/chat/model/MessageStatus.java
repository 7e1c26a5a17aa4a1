/*
 * Lists seven message states, from ACCEPT and READ through ERROR and ACTION.
 */
package chat.model;

public enum MessageStatus {

    ACCEPT,

    READ,

    VIEWED,

    ERROR,

    ABORTED,

    SUBMITTED,

    ACTION

}
