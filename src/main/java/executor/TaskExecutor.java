/*
 * Holds one fixed-size thread pool built when the class loads. Every static method either hands a
 * task to that pool or returns it, so all callers share the same threads and the same unbounded
 * queue.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs work off the main thread on the app's shared pool of background threads. */
public class TaskExecutor {
    /**
     * Between 2 and 4 threads: a device reporting 8 processors gets 4, and one reporting 1 gets 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    private static final ExecutorService EXECUTOR;

    static {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "task-" + count.incrementAndGet());
            // Daemon threads don't keep the JVM running when only queued work is left.
            thread.setDaemon(true);
            return thread;
        };
        // Core size equals maximum size, so with the unbounded queue extra tasks wait in line
        // instead of adding threads.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Lets idle threads end after 30 seconds; the pool creates them again when work arrives.
        pool.allowCoreThreadTimeOut(true);
        EXECUTOR = pool;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService executor() {
        return EXECUTOR;
    }

    public static ExecutorService get() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
