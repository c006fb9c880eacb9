/*
 * Immutable value keyed by userId, with an avatar image plus a nullable avatarId, TextRes name and
 * email, and a premium flag.
 */
package de.obviza.shared.domain.model.settings.family_settings

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class FamilyMemberInfoModel(
    val userId: String,
    val avatarImage: ImageResType,
    val avatarId: String?,
    val name: TextRes,
    val email: TextRes,
    val isPremium: Boolean
)
