/*
 * Starts, resets and checks a writer's individual recognition model through the REST API.
 * trainIndividualModel sets isAdapting to true for the whole adaptation request and back to false
 * in finally, even on failure or cancellation. resetIndividualModel allows at most one successful
 * reset per five minutes, shared across all writers and kept only in memory.
 */
package com.teltetec.kathylib.recognition

import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.network.FailedRequestException
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock
import kotlin.coroutines.cancellation.CancellationException

object ModelManager {

    /**
     * Sent with every adaptation request as a time in seconds.
     */
    private const val ADAPTATION_TIME_ASSUMED_IN_S = 45

    /**
     * Starting at 0 lets the first reset pass the cooldown check.
     */
    private var lastResetTriggeredInMs: Long = 0

    private val _isAdapting = MutableStateFlow(false)
    val isAdapting: StateFlow<Boolean> = _isAdapting.asStateFlow()

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun trainIndividualModel(writerId: Long) {
        Napier.i("retraining for writer $writerId")
        try {
            _isAdapting.emit(true)
            ServiceLocator.restApi.doModelAdaptation(writerId, ADAPTATION_TIME_ASSUMED_IN_S)
        } finally {
            _isAdapting.emit(false)
        }
    }

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun resetIndividualModel(writerId: Long) {
        val now = Clock.System.now().toEpochMilliseconds()
        // 5*60*1_000 is 300,000 ms. After a reset at 1,000,000 ms, the next call passes once now
        // reaches 1,300,000.
        if (lastResetTriggeredInMs + 5*60*1_000 > now) {
            // Throws IllegalStateException, which is not listed in @Throws.
            throw IllegalStateException("You triggered this function too often.")
        }
        Napier.i("resetting adaptation for writer $writerId")
        ServiceLocator.restApi.resetAdaptation(writerId)
        // Set only after the request returns, so a failed reset does not start the cooldown.
        lastResetTriggeredInMs = now
    }

    @Throws(FailedRequestException::class, CancellationException::class)
    suspend fun hasIndividualModel(writerId: Long): Boolean {
        Napier.i("checking for indiv model for writer $writerId")
        // Any successful metadata response counts as having a model. Only FailedRequestException
        // maps to false; other exceptions propagate.
        return try {
            ServiceLocator.restApi.getIndivModelMetadata(writerId)
            true
        } catch(e: FailedRequestException) {
            Napier.i("get indiv model request failed -> none available or writer not usable by this client")
            false
        }
    }

}
