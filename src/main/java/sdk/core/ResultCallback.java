/*
 * Reports an operation's outcome as a typed result or a typed throwable.
 */
package sdk.core;

public interface ResultCallback<T, E extends Throwable> {
    void onSuccess(T response);
    void onError(E error);
}
