package de.obviza.sync2.util.rx;

import io.reactivex.Scheduler;

/**
 * The schedulers presenters run their work and their results on.
 */
public interface BaseSchedulerProvider {

    Scheduler io();

    Scheduler ui();
}
