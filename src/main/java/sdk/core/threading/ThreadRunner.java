package sdk.core.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and other background work, one task at a time, off the main thread.
 */
public final class ThreadRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ThreadRunner() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
