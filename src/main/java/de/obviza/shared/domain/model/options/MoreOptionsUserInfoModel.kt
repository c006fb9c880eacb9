/*
 * Describes user info for a display: an icon, plus name and email as text resources, and three
 * separate flags for premium, unconfirmed and strict mode.
 */
package de.obviza.shared.domain.model.options

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class MoreOptionsUserInfoModel(
    val iconRes: ImageResType,
    val name: TextRes,
    val email: TextRes,
    val isPremium: Boolean,
    val isUnconfirmedUser: Boolean,
    val isInStrictMode: Boolean
)
