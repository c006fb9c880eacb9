/*
 * Supplies RxJava schedulers: io runs work on the shared I/O pool and ui posts results to the
 * Android main looper. A single instance is created lazily and reused.
 */
package de.obviza.sync2.util.rx;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Work on the I/O pool, results on the main thread.
 */
public final class SchedulerProvider implements BaseSchedulerProvider {

    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static SchedulerProvider instance;
    private final Scheduler mainThread;

    private SchedulerProvider() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each task the scheduler runs is posted to the main looper's queue, so it runs on the
        // main thread after the work already queued there.
        mainThread = Schedulers.from(mainHandler::post);
    }

    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider();
        }
        return instance;
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return mainThread;
    }
}
