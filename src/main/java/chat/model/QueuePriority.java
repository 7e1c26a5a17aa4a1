/*
 * Lists five queue priority levels, with CUSTOM and NIGHT alongside NORMAL through URGENT.
 */
package chat.model;

public enum QueuePriority {

    CUSTOM,

    NORMAL,

    PRIORITIZED,

    URGENT,

    NIGHT
}
