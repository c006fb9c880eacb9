/*
 * Builds a UserEntity from account, session and subscription data, copying each field directly.
 * The only exception is a missing sync revision, which is replaced by a default.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.UserEntity

/**
 * Applies one default: a null lastSyncRevision becomes "0", while a value such as "17" is kept.
 * lastName stays nullable and passes through as given.
 */
class UserFactory {

    /**
     * Generates an entity with provided data
     */
    fun generateUser(
        userDnsId: String,
        email: String,
        firstName: String,
        lastName: String?,
        jossoSessionId: String,
        p6pSessionToken: String,
        lastSyncRevision: String?,
        password: String,
        roles: List<String>,
        savePassword: Boolean,
        shopFreeContentsCount: Int,
        premiumExpirationDate: Long,
        gdprStatus: String,
    ): UserEntity =
        UserEntity(
            userDnsId = userDnsId,
            email = email,
            firstName = firstName,
            lastName = lastName,
            jossoSessionId = jossoSessionId,
            p6pSessionToken = p6pSessionToken,
            password = password,
            lastSyncRevision = lastSyncRevision ?: "0",
            roles = roles,
            savePassword = savePassword,
            shopFreeContentsCount = shopFreeContentsCount,
            premiumExpirationDate = premiumExpirationDate,
            gdprStatus = gdprStatus
        )
}
