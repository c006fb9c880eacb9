/*
 * Billing failure for a user cancellation; its message is always null.
 */
package de.obviza.shared.billing.domain.exception

class BillingUserCanceledException() : BillingCommonException(null)
