/*
 * Base for tasks that report through a TaskCallback set beforehand; setListener returns the task
 * for chaining, and notifyResult forwards a boolean result only when a listener is set.
 */
package app.task;

public abstract class CallbackTask extends BaseTask {

    abstract public String getTaskName();

    protected TaskCallback listener;

    public BaseTask setListener(final TaskCallback listener) {
        this.listener = listener;
        return this;
    }

    public void notifyResult(boolean result) {
        if (listener != null) {
            listener.onBooleanResult(result);
        }
    }

    public TaskCallback getListener() {
        return listener;
    }

    public boolean isOptional() {
        return false;
    }

}
