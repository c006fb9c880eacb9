package de.obviza.sync.request;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Class RequestTaskExecutor.
 */
public final class RequestTaskExecutor{

    /** The Constant QUEUE_SIZE. */
    private final static int QUEUE_SIZE = 3;

    /** The Constant CORE_SIZE. */
    private final static int CORE_SIZE = 1;

    /** The Constant TIME_TO_KEEP_ALIVE. */
    private static final int TIME_TO_KEEP_ALIVE = 1;

    /** The queue. */
    private static BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(QUEUE_SIZE, true);

    /** The Constant EXECUTOR. */

    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_SIZE, CORE_SIZE, TIME_TO_KEEP_ALIVE, TimeUnit.SECONDS, queue);

    /**
     * Instantiates a new request task executor.
     */
    private RequestTaskExecutor() {
        //private
    }

    /**
     * adds a new task to the executor's queue.
     *
     * @param requestTask the request task
     */
    public static void addTask(Runnable requestTask) {
        EXECUTOR.submit(requestTask);
    }

}
