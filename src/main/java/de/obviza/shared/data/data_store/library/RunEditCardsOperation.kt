/*
 * Runs an edit-cards operation, calls onPassThreshold only if it is still running after
 * animThreshold milliseconds, then passes its message to onCompletion.
 */
package de.obviza.shared.data.data_store.library

import de.obviza.shared.domain.model.message.MessageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// run a shared operation for edit cards
internal suspend fun CoroutineScope.runEditCardsOperation(
    onCompletion: (MessageInfo) -> Unit,
    op: suspend () -> MessageInfo,
    animThreshold: Long,
    onPassThreshold: () -> Unit
) {
    var loadingJob: Job?=null
    val operationAsync = async(start = CoroutineStart.LAZY) {
        op().also {
            // Finishing early cancels the timer, so the threshold callback is skipped.
            loadingJob?.cancel()
        }
    }
    loadingJob=launch {
        delay(animThreshold)
        if (operationAsync.isActive) {
            onPassThreshold()
        }
    }
    // Started lazily, after loadingJob is assigned, so the cancel above always sees the timer.
    operationAsync.start()
    loadingJob.join()
    onCompletion(operationAsync.await())
}
