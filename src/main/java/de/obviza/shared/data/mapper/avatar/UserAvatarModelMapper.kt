/*
 * Builds the user's avatar header data: first name, avatar image, and whether the avatar can be
 * changed. It also resolves the current theme into its display name through getThemeName.
 */
package de.obviza.shared.data.mapper.avatar

import de.obviza.data.AvatarsUserData
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.Theme

class UserAvatarModelMapper internal constructor(
    private val defaultUserAvatarProvider: DefaultUserAvatarProvider
) {

    /**
     * isAvatarMutable needs both the colour change to be allowed and a non-null avatarMediaId on
     * the user. If no media path is given, the image falls back to the default user avatar.
     */
    fun toModel(
        data: AvatarsUserData,
        avatarMediaPath: String?,
        theme: Theme,
        isAvatarColorChangeAllowed: Boolean
    ): UserAvatarDataModel {
        return UserAvatarDataModel(
            userFirstName = TextRes.Raw(data.firstName),
            userAvatar = avatarMediaPath?.let { ImageRes.Raw(it) }
                ?: defaultUserAvatarProvider.getDefaultUserAvatar(),
            userAvatarId = data.avatarId,
            isAvatarMutable = isAvatarColorChangeAllowed && data.avatarMediaId != null,
            themeName = getThemeName(theme),
        )
    }

    /**
     * An exhaustive when with no else branch, so every Theme must map to one text resource, and
     * adding a theme requires a new entry here.
     */
    private fun getThemeName(theme: Theme): TextRes {
        return when (theme) {
            Theme.BabyBlue -> TextRes.AvatarsAppThemeBabyBlueItem
            Theme.BlendedBlue -> TextRes.AvatarsAppThemeBlendedBlueItem
            Theme.BlurryBlue -> TextRes.AvatarsAppThemeBlurryBlueItem
            Theme.DarkMode -> TextRes.AvatarsAppThemeDarkModeItem
            Theme.GlibberyGreen -> TextRes.AvatarsAppThemeGlibberyGreenItem
            Theme.Orange -> TextRes.AvatarsAppThemeOrangeItem
            Theme.PerfectPink -> TextRes.AvatarsAppThemePerfectPinkItem
            Theme.PrettyPurple -> TextRes.AvatarsAppThemePrettyPurpleItem
        }
    }
}
