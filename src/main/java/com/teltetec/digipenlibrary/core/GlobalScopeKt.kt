@file:JvmName("GlobalScopeKt")

package com.teltetec.digipenlibrary.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a new coroutine in a scope created by [GlobalScope] and runs the given block in it.
 *
 * Returns a Job representing the launched coroutine.
 */
internal val launchGlobal: (suspend CoroutineScope.() -> Unit) -> Job = { GlobalScope.create().launch { it() }}
