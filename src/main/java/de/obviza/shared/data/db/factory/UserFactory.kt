package de.obviza.shared.data.db.factory

import de.obviza.data.UserEntity

/**
 * The user's DNS id becomes the row id. The session values map to jossoSession and g9Session, and
 * roles are stored as knowledgeLevel.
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
            id = userDnsId,
            email = email,
            firstName = firstName,
            lastName = lastName,
            jossoSession = jossoSessionId,
            g9Session = p6pSessionToken,
            password = password,
            lastSyncRevision = lastSyncRevision ?: "0",
            knowledgeLevel = roles,
            savePassword = savePassword,
            shopFreeContents = shopFreeContentsCount,
            premiumExpirationDate = premiumExpirationDate,
            gdprStatus = gdprStatus
        )
}
