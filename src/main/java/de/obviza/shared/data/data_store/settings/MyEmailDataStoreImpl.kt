/*
 * Loads the current user's email, roles and anonymous flag, caches them as a UserEmailInfoModel in
 * a state flow, and serves that model to collectors. The cached model drives the label of the
 * email action button and supplies the old login when an email change is sent. Call loadUserInfo
 * successfully before changeEmail, which fails while nothing is cached. Failures from changeEmail
 * are routed through two error mappers in turn before reaching the caller.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.login.UserAccountRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.exception.mapper.network.ChangeUserLoginExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.ChangeUserLoginValidationMapper
import de.obviza.shared.data.mapper.acount.UserEmailInfoModelMapper
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.domain.data_store.settings.MyEmailDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.change_email.UserEmailInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class MyEmailDataStoreImpl(
    private val userAccountRemoteDataManager: UserAccountRemoteDataManager,
    private val userEmailInfoModelMapper: UserEmailInfoModelMapper,
    private val userDataManager: UserDataManager,
    private val emailValidator: EmailValidator,
    private val appSettingsManager: AppSettingsManager,
    private val changeUserLoginExceptionMapper: ChangeUserLoginExceptionMapper,
    private val changeUserLoginValidationMapper: ChangeUserLoginValidationMapper,
) : MyEmailDataStore {

    /**
     * Holds the last loaded email info and stays null until loadUserInfo succeeds; getActionText
     * and changeEmail both read its current value.
     */
    private val userDataFlow = MutableStateFlow<UserEmailInfoModel?>(null)

    /**
     * Any exception, including the explicit one for a missing email, becomes a failed Result and
     * leaves the flow unchanged.
     */
    override suspend fun loadUserInfo(): Result<Unit> = runCatching {
        val userId = appSettingsManager.requireCurrentUserId()
        val userEmail = userDataManager.getUserEmail(userId)
        val userRoles = userDataManager.getUserRoles(userId)
        val isAnonymousUser = userDataManager.isAnonymousUser(userId)

        // Nothing is emitted in this case, so any model emitted by an earlier load stays in the
        // flow.
        if (userEmail == null) {
            throw NullPointerException("User email is null")
        }

        val userEmailInfoModel = userEmailInfoModelMapper.toModel(
            email = userEmail,
            isAnonymous = isAnonymousUser,
            roles = userRoles,
        )
        emitData(userEmailInfoModel)
    }

    override suspend fun getUserInfoFlow(): Flow<UserEmailInfoModel> {
        // filterNotNull hides the initial null, so collectors receive nothing until the first
        // successful load.
        return userDataFlow.filterNotNull()
    }

    /**
     * Example: for an unconfirmed, non-anonymous user, typing the current address gives the resend
     * label and a different one gives the change label; for any other user the same address gives
     * the keep label.
     */
    override suspend fun getActionText(newEmail: String): Result<TextRes> = runCatching {
        val data = userDataFlow.value
        if (data != null) {
            val sameEmail = newEmail == data.email
            if (data.isUnconfirmedUser && !data.isAnonymous) {
                if (sameEmail) {
                    TextRes.MyEmailBtnResendEmail
                } else {
                    TextRes.MyEmailBtnChangeEmail
                }
            } else {
                if (sameEmail) {
                    TextRes.MyEmailBtnKeepEmail
                } else {
                    TextRes.MyEmailBtnChangeEmail
                }
            }
        } else {
            // Before any load has succeeded, the label falls back to keep.
            TextRes.MyEmailBtnKeepEmail
        }
    }

    override suspend fun changeEmail(email: String?): Result<MessageInfo> = runCatching {
        // Null input fails here with IllegalArgumentException; surrounding whitespace is trimmed
        // before both validation and the remote call.
        val email = requireNotNull(email) { "email is null" }
        val trimmedEmail = email.trim()
        emailValidator.checkOrThrow(0, trimmedEmail)
        // With no cached model this throws IllegalStateException, which then goes through both
        // mappers like any other failure.
        val emailInfo = checkNotNull(userDataFlow.value) {
            "Cannot do email related operation. User data is not yet fetched"
        }
        // The old login comes from the cached model, not from a fresh read of the stored user
        // data.
        userAccountRemoteDataManager.changeEmail(oldLogin = emailInfo.email, newLogin = trimmedEmail)

        MessageInfo(
            title = TextRes.MyEmailMsgConfirmEmailTitle,
            subtitle = TextRes.MyEmailMsgConfirmEmailSubtitle,
            ico = ImageRes.IcoMail,
            type = MessageInfo.Type.SUCCESS,
        )
    }
        // failures are mapped by the validation mapper first, then by the network mapper
        .let { result ->
            if (result.isSuccess) {
                result
            } else {
                // If the validation mapper throws, that exception becomes the new failure; if it
                // returns a success, the network mapper below passes it through untouched.
                try {
                    changeUserLoginValidationMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
        .let { result ->
            if (result.isSuccess) {
                result
            } else {
                try {
                    changeUserLoginExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }

    private suspend fun emitData(data: UserEmailInfoModel) {
        userDataFlow.emit(data)
    }
}
