/*
 * Billing failure for products that are already owned, listing their identifiers.
 */
package de.obviza.shared.billing.domain.exception

data class BillingItemsAlreadyOwnedException(
    val products: List<String>,
    override val message: String? = null
) : BillingCommonException(message)
