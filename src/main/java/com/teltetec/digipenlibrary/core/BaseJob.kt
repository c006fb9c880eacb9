package com.teltetec.digipenlibrary.core

import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job

abstract class BaseJob {
    private var job: Job? = null

    /**
     * Only one job is tracked. Setting a new one cancels the previous one first.
     */
    fun set(job: Job) {
        this.job?.cancel()  // Cancel the current job if there is one
        this.job = job      // Set the new job
    }

    fun get(): Job? = job


    /**
     * Cancelling keeps the reference. Only set or reset replaces it.
     */
    fun cancelIfRunning() {
        if (isRunning()) {
            job?.let {
                it.cancel()
            } ?: Napier.e("Job could not be canceled because it was null", tag = "BaseClass")
        }
    }

    /**
     * False when no job is set, or when the job has completed or been cancelled.
     */
    fun isRunning(): Boolean {
        return job != null && job!!.isActive
    }

    /**
     * Returns immediately when no job is set.
     */
    suspend fun await() {
        job?.join()
    }

    /**
     * Cancels the current job if it is active and sets the job reference to `null`.
     *
     * This method is used to reset the job state, ensuring that any currently running job is terminated
     * and no further operations are performed on it. After calling this method, the job reference
     * will be cleared, allowing a new job to be set if needed.
     */
    fun reset() {
        cancelIfRunning()
        // After clearing, isRunning is false and await returns at once.
        job = null
    }
}
