/*
 * Immutable bundle of sign-up fields; last name and avatar id may be null.
 */
package de.obviza.data

data class OnboardingUserData(
    val userDnsId: String,
    val email: String,
    val firstName: String,
    val lastName: String?,
    val password: String,
    val supportsAutoLogin: Boolean,
    val avatarMediaId: String?
)
