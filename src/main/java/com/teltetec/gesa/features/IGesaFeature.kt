package com.teltetec.gesa.features

import kotlinx.coroutines.flow.StateFlow

/**
 * GeSA Feature Interface. Each feature has a start() method that starts the analysis of the data. The data analyzed and
 * is stored in the StateFlow featureFlow. The stopAndReset() method stops the analysis of the data and resets the feature.
 * This means that the internal states are reset.
 */
interface IGesaFeature<T> {
    val isRunning: StateFlow<Boolean>
    /**
     * StateFlow is covariant, so implementations may expose a non-null StateFlow<T>.
     */
    val featureFlow: StateFlow<T?>
    fun start()
    fun stopAndReset()
}
