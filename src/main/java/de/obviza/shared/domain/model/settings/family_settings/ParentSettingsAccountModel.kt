/*
 * Holds a parent account's display data, with name and email as text resources but user id and
 * username as plain strings.
 */
package de.obviza.shared.domain.model.settings.family_settings

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class ParentSettingsAccountModel(
    val userId: String,
    val avatarImage: ImageResType,
    val name: TextRes,
    val email: TextRes,
    val username: String,
    val isVip: Boolean
)
