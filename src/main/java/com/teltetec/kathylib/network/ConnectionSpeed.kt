package com.teltetec.kathylib.network

import com.teltetec.kathylib.recognition.Recognition
import com.teltetec.kathylib.training.Training
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Reports the connection as too slow once an upload queue holds 3 or more items.
 */
internal object ConnectionSpeed {

    private val _isTooSlow = MutableStateFlow(false)
    val isTooSlow: StateFlow<Boolean> = _isTooSlow
    private val scope = CoroutineScope(Dispatchers.Default)
    private const val SLOW_RECOGNITION_QUEUE_SIZE = 3
    private const val SLOW_TRAINING_QUEUE_SIZE = 3

    init {
        // Both collectors write the same flag, so the last queue to change decides it. For
        // example, training at 4 sets true, then recognition changing to 0 sets false.
        scope.launch {
            Training.uploadQueue.size.collect { queueSize ->
                _isTooSlow.value = queueSize >= SLOW_TRAINING_QUEUE_SIZE
            }
        }
        scope.launch {
            Recognition.uploadQueue.size.collect { queueSize ->
                _isTooSlow.value = queueSize >= SLOW_RECOGNITION_QUEUE_SIZE
            }
        }
    }

}
