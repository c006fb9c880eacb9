/*
 * Defines the data contract for creating an account during onboarding. Synchronous getters return
 * pairs of a text resource and a URL for the terms and for data protection. A suspend check takes
 * the first name and email, and register takes the full profile, a role and bookInAppId, returning
 * a pair of strings. A stored flag records whether sign-up credentials should be requested.
 */
package de.obviza.shared.domain.data_store.onboarding

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.res.TextRes

interface OnboardingCreateAccountDataStore {
    fun getTermsAndConditionsUrl(): Result<Pair<TextRes, String>>
    fun getDataProtectionUrl(): Result<Pair<TextRes, String>>

    suspend fun validateDataBeforeSend(firstName: String, email: String): Result<Unit>

    suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        userRole: UserRole,
        bookInAppId: String
    ): Result<Pair<String, String>>

    fun getShouldRequestSignUpCredentials(): Result<Boolean>

    fun setShouldRequestSignUpCredentials(shouldRequest: Boolean): Result<Boolean>
}
