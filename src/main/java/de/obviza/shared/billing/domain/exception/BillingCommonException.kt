/*
 * Unchecked base for billing errors; the message comes from the overriding property, not the
 * superclass constructor.
 */
package de.obviza.shared.billing.domain.exception

abstract class BillingCommonException(
    override val message: String?
) : RuntimeException()
