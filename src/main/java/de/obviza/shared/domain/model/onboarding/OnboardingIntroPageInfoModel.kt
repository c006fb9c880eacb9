/*
 * Immutable value holder pairing one image resource with title and subTile text resources.
 */
package de.obviza.shared.domain.model.onboarding

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class OnboardingIntroPageInfoModel(
    val image: ImageRes,
    val title: TextRes,
    val subTile: TextRes
)
