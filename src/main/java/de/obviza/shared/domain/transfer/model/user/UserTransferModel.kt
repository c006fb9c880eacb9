/*
 * Holds one user's account, session, sync and subscription data as an immutable value; only
 * lastName, p6pSessionToken and lastSyncRevision can be null.
 */
package de.obviza.shared.domain.transfer.model.user

data class UserTransferModel(
    val userDnsId: String,
    val email: String,
    val firstName: String,
    val lastName: String?,
    val jossoSessionId: String,
    val p6pSessionToken: String?,
    val lastSyncRevision: String?,
    val password: String,
    val roles: List<String>,
    val savePassword: Boolean,
    val shopFreeContentsCounts: Int,
    val premiumExpirationDate: Long,
    val gdprStatus: String,
)
