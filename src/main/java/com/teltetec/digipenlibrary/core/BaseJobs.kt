/*
 * Groups the jobs a subclass supplies by overriding the list so they can be cancelled together or
 * logged; the default list is empty.
 */
package com.teltetec.digipenlibrary.core

import io.github.aakira.napier.Napier

abstract class BaseJobs() {
    open val jobsList: List<BaseJob> = emptyList()
    open fun cancelAll() {
        jobsList.forEach { it.cancelIfRunning() }
    }

    fun areRunning() {
        jobsList.forEach {
            Napier.d("${it::class.simpleName}: ${it.isRunning()}", tag = "JobManager")
        }
    }
}
