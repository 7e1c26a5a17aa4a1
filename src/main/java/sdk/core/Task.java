/*
 * Represents a unit of work that runs when execute is called.
 */
package sdk.core;

public interface Task {
    void execute();
}
