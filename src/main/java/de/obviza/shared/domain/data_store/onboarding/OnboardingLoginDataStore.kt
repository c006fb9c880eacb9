/*
 * Requests a password reset for an email and returns a MessageInfo in a Result.
 */
package de.obviza.shared.domain.data_store.onboarding

import de.obviza.shared.domain.model.message.MessageInfo

interface OnboardingLoginDataStore {
    suspend fun forgotPassword(email: String): Result<MessageInfo>
}
