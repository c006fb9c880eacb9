/*
 * Fallback billing error that keeps a raw error code and a non-null message.
 */
package de.obviza.shared.billing.domain.exception

data class BillingUnknownException(
    val errorCode: Int,
    override val message: String
) : BillingCommonException(message)
