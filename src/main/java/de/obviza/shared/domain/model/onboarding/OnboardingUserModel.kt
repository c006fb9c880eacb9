/*
 * Immutable record of a user's id, full name, email, password, auto-login flag and avatar.
 */
package de.obviza.shared.domain.model.onboarding

import de.obviza.shared.domain.res.ImageResType

data class OnboardingUserModel(
    val id: String,
    val fullName: String,
    val email: String,
    val password: String,
    val supportsAutoLogin: Boolean,
    val avatar: ImageResType
)
