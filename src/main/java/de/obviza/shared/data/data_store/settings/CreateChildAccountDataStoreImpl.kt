/*
 * Backs child-account creation: it checks form input, reads the parent's last name and sends the
 * create request. Validation and creation each run inside runCatching and hand any failure to
 * their own mapper, which returns the final Result. If the mapper itself throws, that exception
 * becomes the failure. Creation normalizes the input and builds a request through the factory. It
 * returns either a login-link bundle or a success message, depending on the server reply.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.exception.mapper.network.AddChildExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.CreateChildAccountValidationMapper
import de.obviza.shared.data.net.user.factory.AddFamilyMemberRequestFactory
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.data.util.validator.PasswordValidator
import de.obviza.shared.data.util.validator.PasswordsComparisonValidator
import de.obviza.shared.data.util.validator.UserNameValidator
import de.obviza.shared.domain.data_store.settings.CreateChildAccountDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class CreateChildAccountDataStoreImpl internal constructor(
    private val remoteDataManager: FamilySettingsRemoteDataManager,
    private val emailValidator: EmailValidator,
    private val userNameValidator: UserNameValidator,
    private val passwordValidator: PasswordValidator,
    private val addFamilyMemberRequestFactory: AddFamilyMemberRequestFactory,
    private val passwordsComparisonValidator: PasswordsComparisonValidator,
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val addChildExceptionMapper: AddChildExceptionMapper,
    private val createChildAccountValidationMapper: CreateChildAccountValidationMapper,
) : CreateChildAccountDataStore {

    /**
     * Checks run in order email, first name, last name, password, confirmation; the first one to
     * throw stops the rest, so only that error reaches the mapper.
     */
    override suspend fun validateDataBeforeSend(
        email: String?,
        firstName: String,
        lastName: String,
        password: String,
        confirmPassword: String
    ): Result<BlockingLoadingComponentBundle> = runCatching {
        // when email == null we do not validate it
        email?.let {
            emailValidator.checkOrThrow(
                id = 3,
                email = it
            )
        }
        userNameValidator.checkOrThrow(
            id = 2,
            userName = firstName
        )
        userNameValidator.checkOrThrow(
            id = 1,
            userName = lastName
        )
        // With verifyPattern false the pattern check is switched off for this password.
        passwordValidator.checkOrThrow(
            id = 4,
            password = password,
            verifyPattern = false
        )
        passwordsComparisonValidator.checkOrThrow(
            id = 5,
            password = password,
            confirmPassword = confirmPassword
        )
        // A null payload signals that every check passed.
        BlockingLoadingComponentBundle(null)
    }.let { result ->
        // failures are translated by the validation mapper
        if (result.isSuccess) {
            result
        } else {
            try {
                // On the failure branch exceptionOrNull always holds the exception, so
                // requireNotNull only asserts it.
                createChildAccountValidationMapper.mapError(
                    error = requireNotNull(result.exceptionOrNull())
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun getUserLastName(): Result<String> = runCatching {
        // Throws when there is no current user, and runCatching turns that into a failure, as it
        // does for a missing last name.
        val currentUserId = appSettingsManager.requireCurrentUserId()
        userDataManager.getUserLastName(currentUserId) ?: throw IllegalStateException(
            "User does not have a last name"
        )
    }

    override suspend fun createChildAccount(
        email: String?,
        firstName: String?,
        lastName: String?,
        password: String?
    ): Result<DataBundle> = runCatching {
        // Null fields become empty strings, so the factory always receives non-null names and
        // password.
        val firstName = firstName.orEmpty()
        val lastName = lastName.orEmpty()
        val password = password.orEmpty()
        val preparedEmail = email?.trim().takeIf { it.isNullOrEmpty().not() }
        val request = addFamilyMemberRequestFactory.generateCreateFamilyMemberRequest(
            email = preparedEmail,
            firstName = firstName.trim(),
            lastName = lastName.trim(),
            password = password.trim()
        )
        val result = remoteDataManager.addFamilyMember(request)

        // A login link in the reply yields an invite bundle titled with the trimmed first name;
        // without one, a success message bundle is returned instead.
        if (result.loginLink != null) {
            FamilyMemberInviteResultDataBundle(
                link = result.loginLink,
                title = firstName.trim()
            )
        } else {
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.FamilyCreateChildAccountAccountCreatedMessageSubtitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.SUCCESS
                )
            )
        }
    }.let { result ->
        // failures are translated by the add-child exception mapper
        if (result.isSuccess) {
            result
        } else {
            try {
                // Same pattern as validation: the add-child mapper decides the Result for the
                // failure, and an exception it throws becomes the failure itself.
                addChildExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

}
