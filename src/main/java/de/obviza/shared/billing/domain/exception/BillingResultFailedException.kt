/*
 * General failed-result billing error whose optional message defaults to null.
 */
package de.obviza.shared.billing.domain.exception

class BillingResultFailedException(
    override val message: String? = null
) : BillingCommonException(message)
