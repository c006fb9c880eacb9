/*
 * Holds the user's first name text and avatar image for the learn center.
 */
package de.obviza.shared.domain.model.learn_center

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class LearnCenterUserModel(
    val firstName: TextRes,
    val avatarImage: ImageResType
)
