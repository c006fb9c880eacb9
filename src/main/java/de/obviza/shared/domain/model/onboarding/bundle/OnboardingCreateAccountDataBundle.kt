/*
 * Carries a UserRole and a nullable bookInAppId as a DataBundle; it is a plain class, so it has no
 * generated copy, equals or component functions.
 */
package de.obviza.shared.domain.model.onboarding.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole

class OnboardingCreateAccountDataBundle(
    val userRole: UserRole,
    val bookInAppId: String?
) : DataBundle()
