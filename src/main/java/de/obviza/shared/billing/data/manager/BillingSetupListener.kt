package de.obviza.shared.billing.data.manager

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import de.obviza.shared.billing.domain.exception.BillingPaymentIsDeniedException
import de.obviza.shared.billing.domain.exception.BillingServiceDisconnectedException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The [BillingClientStateListener] implementation.
 *
 * Receives callbacks from the billing library when the underlying service has been initialized or
 * has been disconnected.
 *
 *  @param continuation The [Continuation] to be continued after the setup finishes.
 */
class BillingSetupListener : BillingClientStateListener {

    private val continuation: CancellableContinuation<Boolean>

    /**
     * @param continuation The [Continuation] to be continued after the setup finishes.
     */
    constructor(continuation: CancellableContinuation<Boolean>) {
        this.continuation = continuation
    }

    /**
     * A lost connection fails with the same exception as any unlisted setup code.
     */
    override fun onBillingServiceDisconnected() {
        continuation.resumeWithException(
            BillingServiceDisconnectedException()
        )
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Resumes with true only on OK; every other code resumes with an exception, so the
        // suspended caller never receives false.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                continuation.resume(true)
            }
            // These two codes become payment denied; every other non-OK code is treated like a
            // lost connection.
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                continuation.resumeWithException(
                    BillingPaymentIsDeniedException()
                )
            }
            else -> {
                continuation.resumeWithException(
                    BillingServiceDisconnectedException()
                )
            }
        }
    }
}
