/*
 * Billing query failure; the message has no default but may be null.
 */
package de.obviza.shared.billing.domain.exception

data class BillingQueryException(
    override val message: String?,
) : BillingCommonException(message)
