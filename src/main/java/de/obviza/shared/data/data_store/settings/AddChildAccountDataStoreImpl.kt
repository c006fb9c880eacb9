/*
 * Checks a child account's email and optional password, and sends a request that adds the child as
 * a family member. Each outcome is turned into a bundle for the caller. validateDataBeforeSend
 * runs only local checks, and addChildAccount makes the remote call. addChildAccount does not call
 * the validation itself. Both wrap their work in runCatching and pass any failure to their own
 * mapper, whose returned Result becomes the method's result. The add call picks its bundle from
 * the response: a login link gives an invite-result bundle, and no link gives a success message.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.exception.mapper.network.AddChildExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.AddChildAccountValidationMapper
import de.obviza.shared.data.net.user.factory.AddFamilyMemberRequestFactory
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.data.util.validator.PasswordValidator
import de.obviza.shared.domain.data_store.settings.AddChildAccountDataStore
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

internal class AddChildAccountDataStoreImpl(
    private val remoteDataManager: FamilySettingsRemoteDataManager,
    private val addChildAccountValidationMapper: AddChildAccountValidationMapper,
    private val addChildExceptionMapper: AddChildExceptionMapper,
    private val emailValidator: EmailValidator,
    private val passwordValidator: PasswordValidator,
    private val addFamilyMemberRequestFactory: AddFamilyMemberRequestFactory,
) : AddChildAccountDataStore {

    override suspend fun validateDataBeforeSend(
        email: String,
        password: String?,
    ): Result<BlockingLoadingComponentBundle> {
        return runCatching {
            // The email is checked first; if it throws, the password is never checked and the
            // mapper sees only the email error.
            emailValidator.checkOrThrow(3, email)
            // A null password skips the password check, but an empty string is still handed to the
            // validator.
            password?.let {
                passwordValidator.checkOrThrow(4, it, verifyPattern = false)
            }
            BlockingLoadingComponentBundle(null)
        }.let { result ->
            // Failures are passed through the mapper; errors while mapping become failures too
            if (result.isSuccess) {
                result
            } else {
                try {
                    // On a failure exceptionOrNull is never null, so requireNotNull cannot throw
                    // here; the mapper alone decides which Result comes back.
                    addChildAccountValidationMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    // Only Exception subclasses are caught, so an Error thrown while mapping still
                    // propagates to the caller.
                    Result.failure(e)
                }
            }
        }
    }

    override suspend fun addChildAccount(
        email: String,
        password: String?,
    ): Result<DataBundle> {
        return runCatching {
            // Empty or whitespace-only passwords become null: "  " trims to "" and is dropped,
            // while " abc " is sent as "abc".
            val finalPassword = password?.trim().takeIf {
                !it.isNullOrEmpty()
            }
            // The email is trimmed for the request and for the bundle title, but the trimmed value
            // is not validated again here.
            val request = addFamilyMemberRequestFactory.generateAddFamilyMemberRequest(
                email = email.trim(),
                password = finalPassword,
            )
            val responseContent = remoteDataManager.addFamilyMember(request)

            // The chosen subtitle is only used when the response carries no login link.
            val message = if (responseContent.confirmationNeeded) {
                TextRes.FamilyAddChildAccountAccountInviteSentMessageSubtitle
            } else {
                TextRes.FamilyAddChildAccountAccountAddedMessageSubtitle
            }

            // A non-null login link takes precedence over the message bundle, even when
            // confirmation is needed.
            responseContent.loginLink?.let { loginLink ->
                FamilyMemberInviteResultDataBundle(
                    link = loginLink,
                    title = email.trim(),
                )
            } ?: MessageInfoDataBundle(
                message = MessageInfo(
                    title = null,
                    subtitle = message,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.SUCCESS
                ),
            )
        }.let { result ->
            // Failures are passed through the mapper; errors while mapping become failures too
            if (result.isSuccess) {
                result
            } else {
                try {
                    addChildExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
    }
}
