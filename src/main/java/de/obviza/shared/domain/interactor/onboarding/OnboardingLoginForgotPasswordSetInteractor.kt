/*
 * Forwards an email to the onboarding login store's forgot-password call and returns its Result of
 * message info.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingLoginDataStore
import de.obviza.shared.domain.model.message.MessageInfo

class OnboardingLoginForgotPasswordSetInteractor(
    private val onboardingLoginDataStore: OnboardingLoginDataStore
) {
    /**
     * Infix, so it reads as `interactor exec email`; the email is not checked here.
     */
    suspend infix fun exec(email: String): Result<MessageInfo> = onboardingLoginDataStore.forgotPassword(email)
}
