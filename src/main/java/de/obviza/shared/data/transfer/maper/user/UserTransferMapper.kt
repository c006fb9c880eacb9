/*
 * Converts a user transfer model into a UserEntity that is ready for storage, copying the model's
 * fields across one to one except for the sync revision.
 */
package de.obviza.shared.data.transfer.maper.user

import de.obviza.data.UserEntity
import de.obviza.shared.domain.transfer.model.user.UserTransferModel

class UserTransferMapper {

    /**
     * Each entity built here starts with lastSyncRevision "0", whatever the model holds. Every
     * other field comes from the model unchanged.
     */
    fun toEntity(model: UserTransferModel): UserEntity = with(model) {
        UserEntity(
            userDnsId = userDnsId,
            email = email,
            firstName = firstName,
            lastName = lastName,
            jossoSessionId = jossoSessionId,
            lastSyncRevision = "0",
            password = password,
            roles = roles,
            savePassword = savePassword,
            shopFreeContentsCount = shopFreeContentsCounts,
            premiumExpirationDate = premiumExpirationDate,
            p6pSessionToken = p6pSessionToken,
            gdprStatus = gdprStatus
        )
    }
}
