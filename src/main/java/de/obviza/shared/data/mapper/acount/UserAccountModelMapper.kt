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

class UserAccountModelMapper(
    private val defaultAvatarProvider: DefaultUserAvatarProvider
) {

    /**
     * A null avatar path falls back to the provider's default avatar rather than an empty image.
     */
    fun toModel(data: UserDataModel, avatarMediaPath: String?): UserAccountModel {

        val roles = data.roles.toRoles()
        // Computed once, this flag drives both isStrictMode and whether the settings options are
        // enabled.
        val isStrictMode = roles.isStrict()

        // canShowEmail is true only when the roles contain SYNC2_UNCONFIRMED.
        return UserAccountModel(
            avatar = avatarMediaPath?.let { ImageRes.Raw(it) } ?: defaultAvatarProvider.defaultUserAvatar,
            name = TextRes.Raw(data.firstName),
            email = TextRes.Raw(data.email),
            canEditPassword = data.savePassword,
            canShowEmail = roles.contains(UserRole.SYNC2_UNCONFIRMED),
            isStrictMode = isStrictMode,
            settingsModels = fillSettings(isStrictMode)
        )
    }

    /**
     * Strict mode disables both account options, and their counters are always 0.
     */
    private fun fillSettings(isStrictMode: Boolean) = listOf(
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoMail,
            title = TextRes.MyAccountItemMyEmail,
            counter = 0,
            type = MyAccountSettingsType.EMAIL,
            isEnabled = !isStrictMode
        ),
        SettingsDataModel.MoreOption(
            icon = ImageRes.IcoUser,
            title = TextRes.MyAccountItemMoreAccountSettings,
            counter = 0,
            type = MyAccountSettingsType.MORE_ACCOUNT_SETTINGS,
            isEnabled = !isStrictMode,
        ),
    )
}
