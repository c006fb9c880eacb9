/*
 * Validates an email address and asks the remote login manager to send a password-reset message,
 * returning a success message with a mail icon. Any failure goes through two mappers in a fixed
 * order: first the validation mapper, then the network exception mapper. Each mapper's Result
 * replaces the current one. If a mapper throws, its exception becomes the new failure.
 */
package de.obviza.shared.data.data_store.onboarding

import de.obviza.shared.data.data_manager.login.LoginRemoteDataManager
import de.obviza.shared.data.exception.mapper.network.ForgotPasswordExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.ForgotPasswordValidationMapper
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.domain.data_store.onboarding.OnboardingLoginDataStore
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

internal class OnboardingLoginDataStoreImpl(
    private val loginRemoteDataManager: LoginRemoteDataManager,
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider,
    private val emailValidator: EmailValidator,
    private val forgotPasswordExceptionMapper: ForgotPasswordExceptionMapper,
    private val forgotPasswordValidationMapper: ForgotPasswordValidationMapper
) : OnboardingLoginDataStore {
    override suspend fun forgotPassword(email: String): Result<MessageInfo> {
        var operation = runCatching {
            emailValidator.checkOrThrow(0,
                email.trim())
            loginRemoteDataManager.forgotPassword(sharedDeviceInfoProvider.getOSName(),
                email.trim())
            MessageInfo(
                null,
                TextRes.OnboardingLoginPasswordResetEmailSentMsg,
                ico = ImageRes.IcoMail,
                type = MessageInfo.Type.SUCCESS
            )
        }
        // Failures are first mapped as validation errors, then as network errors
        if (operation.isFailure) {
            operation = try {
                // requireNotNull cannot fail here, because a failed Result always carries its
                // exception. If this mapper returns a success, the network mapper below is
                // skipped.
                forgotPasswordValidationMapper.mapError(requireNotNull(operation.exceptionOrNull()))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        if (operation.isFailure) {
            operation = try {
                // Runs only if a failure is still left. It receives either the original exception
                // or the failure produced by the validation step.
                forgotPasswordExceptionMapper.mapError(requireNotNull(operation.exceptionOrNull()))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        return operation
    }
}
