/*
 * Base for tasks that report through an ErrorCallback; setErrorListener returns the task for
 * chaining.
 */
package app.task;

public abstract class ErrorCallbackTask extends BaseTask {

    protected ErrorCallback errorListener;

    public BaseTask setErrorListener(final ErrorCallback listener) {
        this.errorListener = listener;
        return this;
    }


}
