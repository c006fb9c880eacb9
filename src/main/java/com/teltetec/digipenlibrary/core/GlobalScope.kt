package com.teltetec.digipenlibrary.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A globally accessible coroutine scope factory.
 *
 * Provides the ability to create new CoroutineScope instances with an overridable factory.
 */
internal object GlobalScope {
    /**
     * Each call builds a fresh IO scope with its own SupervisorJob; replacing factory changes
     * where later launches run.
     */
    var factory: () -> CoroutineScope = { CoroutineScope(Dispatchers.IO + SupervisorJob()) }

    fun create(): CoroutineScope = factory()
}
