/*
 * Wraps a single firstAppStarted flag in a DataBundle data class.
 */
package de.obviza.shared.domain.model.onboarding.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class OnboardingIntroDataBundle(val firstAppStarted: Boolean) : DataBundle()
