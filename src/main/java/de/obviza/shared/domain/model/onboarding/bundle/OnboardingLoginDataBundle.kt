/*
 * Holds email, password and postDeeplinkUrl as a DataBundle; each of them may be null.
 */
package de.obviza.shared.domain.model.onboarding.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class OnboardingLoginDataBundle(val email: String?, val password: String?, val postDeeplinkUrl: String?) : DataBundle()
