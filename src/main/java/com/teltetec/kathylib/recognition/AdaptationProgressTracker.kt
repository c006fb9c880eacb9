/*
 * Publishes adaptation progress as a read-only flow; module code emits values into the internal
 * mutable flow.
 */
package com.teltetec.kathylib.recognition

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AdaptationProgressTracker {

    internal val _progress = MutableSharedFlow<Float>()
    val progress: SharedFlow<Float> = _progress.asSharedFlow()

}
