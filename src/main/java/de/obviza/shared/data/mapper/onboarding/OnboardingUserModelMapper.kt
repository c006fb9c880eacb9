/*
 * Converts stored onboarding user data into an OnboardingUserModel, using the given avatar media
 * path or, when that is null, the provider's default avatar.
 */
package de.obviza.shared.data.mapper.onboarding

import de.obviza.data.OnboardingUserData
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import de.obviza.shared.domain.res.ImageRes

class OnboardingUserModelMapper internal constructor(
    private val defaultAvatarProvider: DefaultUserAvatarProvider,
) {
    fun toModel(
        userData: OnboardingUserData,
        avatarMediaPath: String?,
    ): OnboardingUserModel {
        // fullName joins the first and last name with one space, so an empty last name leaves a
        // trailing space. The password is passed through unchanged.
        return OnboardingUserModel(
            id = userData.userDnsId,
            fullName = userData.firstName + " " + userData.lastName,
            email = userData.email,
            password = userData.password,
            supportsAutoLogin = userData.supportsAutoLogin,
            avatar = avatarMediaPath?.let { ImageRes.Raw(it) }
                ?: defaultAvatarProvider.getDefaultUserAvatar(),
        )
    }
}
