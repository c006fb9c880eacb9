/*
 * Lets callers observe transfer progress through a read-only flow.
 */
package com.teltetec.kathylib.network

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

open class NetworkProgressTracker {
    internal var lastUpdateTime = 0L
    /**
     * With no replay, updates emitted before anyone collects are lost.
     */
    internal val _progress = MutableSharedFlow<NetworkProgress>()
    val progress: SharedFlow<NetworkProgress> = _progress.asSharedFlow()
}
