package de.obviza.shared.data.transfer.maper.user

import de.obviza.data.UserEntity
import de.obviza.shared.domain.transfer.model.user.UserTransferModel

class UserTransferMapper {

    /**
     * cookieName is always set to "0" whatever the model holds, and the model's password goes into
     * passwordHash as given.
     */
    fun toEntity(model: UserTransferModel): UserEntity = with(model) {
        UserEntity(
            userDnsId = userDnsId,
            email = email,
            firstName = firstName,
            lastName = lastName,
            jossoSessionId = jossoSessionId,
            cookieName = "0",
            passwordHash = password,
            roles = roles,
            savePassword = savePassword,
            digitalContentsFreeLimits = shopFreeContentsCounts,
            premiumExpirationDate = premiumExpirationDate,
            translatedUserSessionToken = p6pSessionToken,
            gdprStatus = gdprStatus
        )
    }
}
