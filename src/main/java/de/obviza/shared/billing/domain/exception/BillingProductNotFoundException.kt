/*
 * Billing failure naming the product identifiers that could not be found.
 */
package de.obviza.shared.billing.domain.exception

data class BillingProductNotFoundException(
    val forProductIds: List<String>,
    override val message: String? = null
) : BillingCommonException(message)
