/*
 * Builds the account model from user data. The user's roles are converted once, and that role set
 * decides both the unconfirmed flag and strict mode. Strict mode then also disables the email and
 * more-account-settings entries of the settings list.
 */
package de.obviza.shared.data.mapper.acount

import de.obviza.data.UserDataModel
import de.obviza.shared.data.extension.isStrict
import de.obviza.shared.data.extension.toRoles
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import de.obviza.shared.domain.model.settings.type.MyAccountSettingsType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class UserAccountModelMapper internal constructor(
    private val defaultAvatarProvider: DefaultUserAvatarProvider
) {

    /**
     * Without an avatar media path, the injected provider supplies the default avatar instead of a
     * raw image.
     */
    fun toModel(data: UserDataModel, avatarMediaPath: String?): UserAccountModel {

        val roles = data.roles.toRoles()
        // Computed once and used both for the strict-mode flag and for the settings list, so the
        // flag and the disabled entries always agree.
        val isStrictMode = roles.isStrict()

        return UserAccountModel(
            avatarImage = avatarMediaPath?.let { ImageRes.Raw(it) } ?: defaultAvatarProvider.getDefaultUserAvatar(),
            userName = TextRes.Raw(data.firstName),
            email = TextRes.Raw(data.email),
            savePassword = data.savePassword,
            isUnconfirmedUser = roles.contains(UserRole.SYNC2_UNCONFIRMED),
            isInStrictMode = isStrictMode,
            userSettings = fillSettings(isStrictMode)
        )
    }

    /**
     * Both entries sit in group 0 and are enabled only outside strict mode. In strict mode the
     * list still holds both options, but disabled.
     */
    private fun fillSettings(isStrictMode: Boolean) = listOf(
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoMail,
            title = TextRes.MyAccountItemMyEmail,
            group = 0,
            type = MyAccountSettingsType.EMAIL,
            enabled = !isStrictMode
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoUser,
            title = TextRes.MyAccountItemMoreAccountSettings,
            group = 0,
            type = MyAccountSettingsType.MORE_ACCOUNT_SETTINGS,
            enabled = !isStrictMode,
        ),
    )
}
