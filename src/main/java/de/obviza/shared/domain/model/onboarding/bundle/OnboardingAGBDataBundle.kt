/*
 * Carries a title text resource and a URL string as a DataBundle data class.
 */
package de.obviza.shared.domain.model.onboarding.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class OnboardingAGBDataBundle(
    val title: TextRes,
    val url: String
) : DataBundle()
