/*
 * Declares a DataBundle subtype that carries no fields, so only its type holds meaning.
 */
package de.obviza.shared.domain.model.onboarding.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class OnboardingUserRoleSelectionDataBundle : DataBundle()
