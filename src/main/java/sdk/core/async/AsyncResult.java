package sdk.core.async;

import android.os.Handler;
import android.os.Looper;

import sdk.core.threading.ThreadRunner;

/**
 * A deferred load: execute() runs the loader on the background runner and hands the value to the
 * callback there, and to the UI callback on the main thread; getResult() runs it on the caller's
 * thread.
 */
public class AsyncResult<T> {

    public interface Loader<T> {
        T load();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private final Loader<T> loader;
    private ResultCallback<T> callback;
    private ResultCallback<T> uiCallback;
    private Runnable afterLoad;

    public AsyncResult(Loader<T> loader) {
        this.loader = loader;
    }

    public AsyncResult<T> setCallback(ResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs after the load, before the callbacks, on the same thread.
     */
    public AsyncResult<T> addRunnable(Runnable afterLoad) {
        this.afterLoad = afterLoad;
        return this;
    }

    public AsyncResult<T> setPostQueryUi(ResultCallback<T> uiCallback) {
        this.uiCallback = uiCallback;
        return this;
    }

    public void execute() {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                deliver(loader.load());
            }
        });
    }

    public T getResult() {
        T result = loader.load();
        deliver(result);
        return result;
    }

    private void deliver(final T result) {
        if (afterLoad != null) {
            afterLoad.run();
        }
        if (callback != null) {
            callback.onResult(result);
        }
        if (uiCallback != null) {
            final ResultCallback<T> ui = uiCallback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ui.onResult(result);
                }
            });
        }
    }
}
