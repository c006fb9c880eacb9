/*
 * Billing failure for a lost service connection; it never carries a message.
 */
package de.obviza.shared.billing.domain.exception

class BillingServiceDisconnectedException() : BillingCommonException(null)
