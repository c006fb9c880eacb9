/*
 * Holds the same three nullable fields as OnboardingLoginDataBundle, but as its own distinct type.
 */
package de.obviza.shared.domain.model.onboarding.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class OnboardingUserListDataBundle(val email: String?, val password: String?, val postDeeplinkUrl: String?) : DataBundle()
