/*
 * Implements the user repository: signing in, checking credential format, and reading the
 * signed-in user's email, premium status, free content count and strict mode. Login trims the
 * input, optionally fetches the account remotely and stores it, then always checks the password
 * against the locally stored record. Most reads depend on the current user id held in app
 * settings, which login sets. Login and validation failures pass through mappers that produce the
 * returned Result; if a mapper throws, that exception becomes the failure.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.data.data_manager.login.LoginRemoteDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.exception.mapper.network.LoginExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.LoginValidationMapper
import de.obviza.shared.data.extension.isPremium
import de.obviza.shared.data.extension.isStrict
import de.obviza.shared.data.extension.toRoles
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.data.util.validator.PasswordValidator
import de.obviza.shared.domain.exception.NoInternetConnectionRequestException
import de.obviza.shared.domain.exception.PasswordCorruptedException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.GdprStatusType
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.repository.UserRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class UserRepositoryImpl(
    private val loginRemoteDataManager: LoginRemoteDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val emailValidator: EmailValidator,
    private val passwordValidator: PasswordValidator,
    private val networkStatusManger: NetworkStatusManager,
    private val loginExceptionMapper: LoginExceptionMapper,
    private val loginValidationMapper: LoginValidationMapper,
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val dateTimeManager: DateTimeManager,
) : UserRepository {

    /**
     * A user counts as signed in whenever a current user id is stored; the stored user data is not
     * consulted.
     */
    override fun getUserSignedStatus(): Boolean = appSettingsManager.currentUserId != null

    override suspend fun login(
        email: String,
        password: String,
        postDeeplinkUrl: String?,
        offlineLogin: Boolean,
    ): Result<HomeDataBundle> = kotlin.runCatching {
        // Both values are trimmed before use, so the password saved by the online path and the one
        // compared offline are the same trimmed text.
        val emailTrimmed = email.trim()
        val passwordTrimmed = password.trim()

        // When online, refresh the stored user data first; the local check below runs in every case.
        if (!offlineLogin && networkStatusManger.isOnline()) {
            onlineLogin(emailTrimmed, passwordTrimmed)
        }

        // Runs after an online login as well, so the local record decides the outcome in every
        // case; a user with no local record fails with NoInternetConnectionRequestException.
        offlineLogin(emailTrimmed, passwordTrimmed)

        HomeDataBundle(
            postDeeplinkUrl = postDeeplinkUrl
        )
    }.fold(
        onSuccess = { result -> Result.success(result) },
        onFailure = { exception ->
            try {
                // The mapper builds the returned Result from the exception; if the mapper itself
                // throws, that exception is wrapped as the failure instead.
                loginExceptionMapper.mapError(exception)
            } catch (error: Exception) {
                Result.failure(error)
            }
        }
    )

    override suspend fun getUserEmail(): Result<String> = kotlin.runCatching {
        // Any exception raised while obtaining the user id is caught by runCatching and returned
        // as a failure.
        val userId = appSettingsManager.requireCurrentUserId()

        // A missing email is turned into an exception so that it also ends up as a failed Result.
        userDataManager.getUserEmail(userId)
            ?: throw NullPointerException("User email is null")
    }

    override fun getUserFreeContentCount(): Flow<Int> {
            // Nothing wraps this call, so any exception thrown while obtaining the user id reaches
            // the caller directly.
            val userId = appSettingsManager.requireCurrentUserId()
            return userDataManager.getUserFreeContentCountFlow(userId)
        }

    override fun getUserPremiumStatusFlow(): Flow<Boolean> {
            val userId = appSettingsManager.requireCurrentUserId()
            // Each emitted user model is reduced to a premium flag computed from its roles.
            return userDataManager.getUserDataModelFlow(userId).map { user ->
                val isPremium = user.roles.toRoles().isPremium()

                isPremium
            }
        }

    override fun getUserPremiumStatus(): Boolean {
            // With no signed-in user this returns false rather than failing.
            val userId = appSettingsManager.currentUserId
            val isPremium = if (userId != null) {
                val model = userDataManager.getUserDataModel(userId)
                model.roles.toRoles().isPremium()
            } else {
                false
            }
            return isPremium
        }

    override suspend fun validateUserCredentials(
        email: String,
        password: String,
        autoLogin: Boolean,
    ): Result<Unit> = kotlin.runCatching {
        val emailTrimmed = email.trim()
        val passwordTrimmed = password.trim()
        // The email is checked first, so an invalid email is reported and the password is never
        // checked.
        emailValidator.checkOrThrow(
            id = 1,
            email = emailTrimmed
        )
        passwordValidator.checkOrThrow(
            id = 2,
            password = passwordTrimmed,
            autoLogin = autoLogin,
            false,
            false
        )
    }.fold(
        onSuccess = {
            Result.success(Unit)
        },
        onFailure = { exception ->
            try {
                // Mirrors the login error handling, but uses the validation mapper.
                loginValidationMapper.mapError(exception)
            } catch (error: Exception) {
                Result.failure(error)
            }
        }
    )

    override suspend fun isUserInStrictMode(): Boolean {
        // With no signed-in user, strict mode is reported as off without reading any roles.
        val userId = appSettingsManager.currentUserId ?: return false
        val userRoles = userDataManager.getUserRoles(userId)
        return userRoles.isStrict()
    }

    /**
     * Online login.
     */
    private suspend fun onlineLogin(
        email: String,
        password: String,
    ) {
        // If the remote call throws, nothing below runs, so app settings and stored user data stay
        // unchanged.
        val loginContent = loginRemoteDataManager.login(email, password)

        // "Save" user ID to app settings for future current user queries.
        appSettingsManager.currentUserId = loginContent.userDnsId

        // Insert or update user data.
        userDataManager.saveUserData(
            // User
            loginContent.userDnsId,
            loginContent.email,
            loginContent.firstName,
            loginContent.lastName,
            loginContent.jossoSessionId,
            password,
            loginContent.roles,
            loginContent.shopFreeContentsCounts,
            premiumExpirationDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                loginContent.premiumExpirationDate
            ),
            loginContent.p6pSessionToken,
            loginContent.mobileGDPRStatus,
        )

        // Update GDPR status.
        gdprStatusDataManager.setGDPR(
            tag = "UserRepository_onlineLogin",
            newGDPR = loginContent.mobileGDPRStatus
        )
    }

    /**
     * Offline login.
     */
    private fun offlineLogin(email: String, password: String) {
        /*
         * Request the user data from the DB.
         * If the user cannot be found an exception must be thrown.
         */
        val loginContent = userDataManager.getUserLoginDataByEmail(email)
            ?: throw NoInternetConnectionRequestException()

        // Requires an exact match with the stored password and a non-blank input; for example,
        // stored "abc" and typed " abc " (trimmed to "abc") match, but a blank input never
        // matches, even against a blank stored value.
        val isPasswordCorrect = loginContent.password == password && password.isNotBlank()
        // A record without a stored GDPR status falls back to the REQUIRED status.
        val gdprStatus = loginContent.gdprStatus ?: GdprStatusType.REQUIRED.status

        if (isPasswordCorrect) {
            // After an online login the id was already set; here it is set again from the local
            // record.
            appSettingsManager.currentUserId = loginContent.userDnsId
            gdprStatusDataManager.setGDPR(
                tag = "UserRepository_offlineLogin",
                newGDPR = gdprStatus
            )
        } else {
            // On a wrong password, password saving is turned off for that stored user before the
            // failure is raised.
            userDataManager.setSavePassword(
                savePassword = false,
                userId = loginContent.userDnsId
            )
            // This exception is then passed to the login exception mapper like any other login
            // failure.
            throw PasswordCorruptedException()
        }
    }
}
