/*
 * Carries a user's account data: avatar image, text resources for name and email, flags for saved
 * password, unconfirmed user and strict mode, and a settings list.
 */
package de.obviza.shared.domain.model.settings.account

import de.obviza.shared.domain.model.settings.SettingsData
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class UserAccountModel(
    val avatarImage: ImageResType,
    val userName: TextRes,
    val email: TextRes,
    val savePassword: Boolean,
    val isUnconfirmedUser: Boolean,
    val isInStrictMode: Boolean,
    val userSettings: SettingsData
)
