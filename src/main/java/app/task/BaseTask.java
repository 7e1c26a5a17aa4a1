package app.task;

import sdk.core.Task;

/**
 * Base class of the tasks; holds the key of the target the task runs for.
 */
public abstract class BaseTask implements Task {

    /**
     * Key used by the subclasses' store lookups; set it before execute runs.
     */
    protected String targetKey;

    BaseTask() {}

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
