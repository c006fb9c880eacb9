package com.teltetec.kathylib.network

import com.teltetec.kathylib.recognition.Recognition
import com.teltetec.kathylib.training.Training
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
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
        // Both queue sizes are combined, so the flag stays true while either queue is slow. For
        // example, training at 4 sets true, and recognition changing to 0 keeps it true.
        scope.launch {
            combine(
                Training.uploadQueue.size,
                Recognition.uploadQueue.size
            ) { trainingQueueSize, recognitionQueueSize ->
                trainingQueueSize >= SLOW_TRAINING_QUEUE_SIZE ||
                    recognitionQueueSize >= SLOW_RECOGNITION_QUEUE_SIZE
            }.collect { tooSlow ->
                _isTooSlow.value = tooSlow
            }
        }
    }

}
