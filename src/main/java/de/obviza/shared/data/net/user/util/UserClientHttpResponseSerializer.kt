/*
 * Decodes user-client HTTP responses into BaseResponse objects and, when an error in the body maps
 * to UnauthorizedUserResponseException, recovers by refreshing the token and re-running the
 * request. Both deserialize methods wrap their decoding in retryOrResignToken. That method first
 * makes up to three attempts and stops at once on an unauthorized error. It then calls
 * tryToUpdateToken and, only if that returns normally, hands the same block to recoverRequest for
 * up to three more attempts. Token-update and recovery failures go to crashlyticsManager and are
 * rethrown, and resignToken runs only when updateToken itself throws an unauthorized error.
 */
package de.obviza.shared.data.net.user.util

import de.obviza.shared.crashlytics.domain.event.FirebaseCrashlyticsEvent
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.response.sync.BaseSyncObjectResponse
import de.obviza.shared.data.net.util.BaseHttpResponseSerializer
import de.obviza.shared.data.net.util.HttpResponseCodeValidator
import de.obviza.shared.data.util.retry.DelegatedRetryFailure
import de.obviza.shared.data.util.retry.continueRetrying
import de.obviza.shared.data.util.retry.stopRetrying
import de.obviza.shared.data.util.retry.context.CoroutineRetryScope
import de.obviza.shared.data.util.retry.context.RetryStatus
import de.obviza.shared.data.util.retry.context.retryRandom
import de.obviza.shared.data.util.retry.policy.RetryPolicy
import de.obviza.shared.data.util.retry.policy.limitAttempts
import de.obviza.shared.data.util.retry.policy.plus
import de.obviza.shared.data.util.retry.policy.retryIf
import de.obviza.shared.domain.exception.UnauthorizedUserResponseException

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString

class UserClientHttpResponseSerializer(
    httpResponseCodeValidator: HttpResponseCodeValidator,
    private val crashlyticsManager: CrashlyticsManager
) : BaseHttpResponseSerializer(httpResponseCodeValidator) {

    suspend inline fun <reified T> deserializeUserClientRequest(
        noinline updateToken: suspend () -> Unit,
        noinline resignToken: suspend () -> Unit,
        crossinline bodyText: suspend () -> HttpResponse
    ): BaseResponse<T> {
        return retryOrResignToken(
            updateToken = updateToken,
            resignToken = resignToken
        ) {

            // bodyText is invoked inside the block, so every retry calls it again rather than
            // reusing one earlier response.
            val text = bodyText.invoke().bodyAsText()
            val response =
                jsonSerializer.decodeFromString<BaseResponse<T>>(text)
            // checkForError yields an error or null. Only a mapped
            // UnauthorizedUserResponseException is thrown, since that is the signal the retry
            // wrapper reacts to. Any other mapped error is dropped here.
            response.checkForError()?.let {
                val parsedError = mapToException(it.httpStatus, it.subCode)
                if (parsedError is UnauthorizedUserResponseException) throw parsedError
            }
            response
        }
    }

    /**
     * Same flow as deserializeUserClientRequest, with the result type fixed to a list of sync
     * objects, so it needs no inlining.
     */
    suspend fun deserializeBulkRequest(
        updateToken: suspend () -> Unit,
        resignToken: suspend () -> Unit,
        bodyText: suspend () -> HttpResponse
    ): BaseResponse<List<BaseSyncObjectResponse>> {
        return retryOrResignToken(
            updateToken = updateToken,
            resignToken = resignToken
        ) {

            val text = bodyText.invoke().bodyAsText()
            val response =
                jsonSerializer.decodeFromString<BaseResponse<List<BaseSyncObjectResponse>>>(text)
            response.checkForError()?.let {
                val parsedError = mapToException(it.httpStatus, it.subCode)
                if (parsedError is UnauthorizedUserResponseException) throw parsedError
            }
            response
        }

    }

    /**
     * Retries the [block] call up to 3 times. If the caught exception is [UnauthorizedUserResponseException],
     * the retries stop, the token is updated and the same request is retried. If the token update fails,
     * the exception is thrown and the proper crashlytics note is sent; when the login data is not valid,
     * resignToken is called as well. If the recovered request fails, the exception is thrown and the
     * proper crashlytics note is sent.
     *
     * Here is the diagram explaining the flow:
     *
     * Start -> make request -> success? -> yes -> end
     *                             \
     *                    (UnauthorizedUserResponseException caught)
     *                             \
     *                          no-> tryToUpdateToken -> success? -> no -> throw exception + resignToken + crash
     *                              /                          \
     *                             /                     (Any other exception caught)
     *                            /                             \
     *                          yes->  -> retry request ->T1    no-> throw exception + crash
     *                                      /      \
     *                                end<-   (any exception caught)
     *                                               \
     *                                                -> throw exception + crash -> end
     *
     */
    @PublishedApi
    internal suspend fun <T> retryOrResignToken(
        updateToken: suspend () -> Unit,
        resignToken: suspend () -> Unit,
        block: suspend () -> T
    ): T {
        // The outer try catches the UnauthorizedUserResponseException rethrown from the
        // stopRetrying branch below and switches to the token-refresh path.
        try {
            // Up to 3 attempts; an UnauthorizedUserResponseException stops the retries at once
            val policy: RetryPolicy<Throwable> =
                limitAttempts(3) + retryIf { it.reason !is UnauthorizedUserResponseException }
            val status = RetryStatus()
            val scope = CoroutineRetryScope(status, coroutineContext.retryRandom)
            // Holds the failure to rethrow when the policy says stop; it is always set before it
            // is read, because it is assigned in the same catch.
            lateinit var mostRecentFailure: Throwable
            while (true) {
                try {
                    return block()
                } catch (t: Throwable) {
                    // Cancellation is rethrown untouched, so a cancelled coroutine is neither
                    // counted as an attempt nor retried.
                    if (t is CancellationException) throw t
                    mostRecentFailure = t
                    // The policy is consulted before the attempt counter is incremented, so it
                    // sees the count of earlier failures only.
                    val instruction = policy(DelegatedRetryFailure(t, scope))
                    status.incrementAttempts()
                    when (instruction) {
                        // A stop caused by any error other than unauthorized propagates straight
                        // to the caller, with no Crashlytics report from this method.
                        stopRetrying -> throw mostRecentFailure
                        // An immediate retry records zero as the previous delay, so delay-based
                        // policies do not carry over a stale value.
                        continueRetrying -> status.previousDelay = 0L
                        else -> {
                            // Any other instruction carries a wait. The coroutine suspends for it
                            // and then records it both as the previous and the cumulative delay
                            // for later policy decisions.
                            val delayMillis = instruction.delayMillis
                            delay(delayMillis)
                            status.previousDelay = delayMillis
                            status.incrementCumulativeDelay(delayMillis)
                        }
                    }
                }
            }
        } catch (e: UnauthorizedUserResponseException) {
            // If the refresh fails, this throws, so recoverRequest runs only after updateToken has
            // completed normally.
            tryToUpdateToken(updateToken, resignToken)
            // Recovery starts with a fresh RetryStatus, so the attempts already spent before the
            // refresh do not count against it.
            return recoverRequest(resignToken, block)
        }
    }

    /**
     * Makes the [block] request recover attempt, retrying any failure up to 3 attempts
     */
    private suspend fun <T> recoverRequest(
        resignToken: suspend () -> Unit,
        block: suspend () -> T
    ): T {
        try {
            // There is no retryIf here, so an unauthorized error after the refresh is retried like
            // any other until the limit is reached.
            val policy: RetryPolicy<Throwable> = limitAttempts(3)
            val status = RetryStatus()
            val scope = CoroutineRetryScope(status, coroutineContext.retryRandom)
            lateinit var mostRecentFailure: Throwable
            while (true) {
                try {
                    return block()
                } catch (t: Throwable) {
                    if (t is CancellationException) throw t
                    mostRecentFailure = t
                    val instruction = policy(DelegatedRetryFailure(t, scope))
                    status.incrementAttempts()
                    when (instruction) {
                        stopRetrying -> throw mostRecentFailure
                        continueRetrying -> status.previousDelay = 0L
                        else -> {
                            val delayMillis = instruction.delayMillis
                            delay(delayMillis)
                            status.previousDelay = delayMillis
                            status.incrementCumulativeDelay(delayMillis)
                        }
                    }
                }
            }
        } catch (e: UnauthorizedUserResponseException) {
            // The refreshed token was still rejected on the last attempt. The failure is reported
            // and rethrown to the deserialize caller.
            crashlyticsManager.obtainEvent(
                FirebaseCrashlyticsEvent(
                    e,
                    "[recoverRequest] Failed to perform user request. User token is not valid"
                )
            )
            throw e
        } catch (e: Exception) {
            // Any other Exception from the final attempt is reported and rethrown. A Throwable
            // that is not an Exception passes through without a report.
            crashlyticsManager.obtainEvent(
                FirebaseCrashlyticsEvent(
                    e,
                    "[recoverRequest] Failed to retry request. An exception was thrown"
                )
            )
            throw e
        }
    }

    /**
     * Updates user's token
     */
    private suspend fun tryToUpdateToken(
        updateToken: suspend () -> Unit,
        resignToken: suspend () -> Unit
    ) {
        try {
            // Expected to refresh the stored token so that the next call to the block uses it.
            updateToken()
        } catch (e: UnauthorizedUserResponseException) {
            // The token is resigned before reporting, and only for an unauthorized refresh
            // failure.
            resignToken()
            crashlyticsManager.obtainEvent(
                FirebaseCrashlyticsEvent(
                    e,
                    "[tryToUpdateToken] Failed to update token. User login data not valid. " +
                            "Token was resigned"
                )
            )
            throw e
        } catch (e: Exception) {
            // Other refresh failures leave the token untouched; they are only reported and
            // rethrown.
            crashlyticsManager.obtainEvent(
                FirebaseCrashlyticsEvent(
                    e,
                    "[tryToUpdateToken] Failed to update token. An exception was thrown"
                )
            )
            throw e
        }
    }
}
