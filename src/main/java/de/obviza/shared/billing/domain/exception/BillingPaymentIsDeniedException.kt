/*
 * Billing failure for a denied payment, with an optional message.
 */
package de.obviza.shared.billing.domain.exception

class BillingPaymentIsDeniedException(
    message: String? = null,
) : BillingCommonException(message)
