/*
 * Releases billing, then cancels all child coroutines of parentJob while leaving parentJob itself
 * active.
 */
package de.obviza.shared.data.repository.basket.operator

import de.obviza.shared.billing.domain.manager.BillingManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

suspend fun releaseAndCancelChildren(billingManager: BillingManager, parentJob: Job) {
    billingManager.release()
    parentJob.cancelChildren()
}
