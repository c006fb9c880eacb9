/*
 * Registers a new account from onboarding input and handles the related sign-up settings and legal
 * page links. Every public method wraps its work in runCatching, so failures come back as a
 * Result. Registration generates a password, trims the user's input and adds referral data saved
 * in the app settings. It then calls the remote registration manager and only afterwards sends
 * analytics and sets the survey flag. Registration and validation failures are each rewritten by
 * their own mapper, so callers receive domain-specific errors.
 */
package de.obviza.shared.data.data_store.onboarding

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.analytics.event.adjust.AdjustEventProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.login.RegistrationRemoteDataManager
import de.obviza.shared.data.exception.mapper.network.RegistrationExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.RegistrationValidationMapper
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.data.util.validator.UserNameValidator
import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.res.TextRes
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class OnboardingCreateAccountDataStoreImpl internal constructor(
    private val registrationRemoteDataManager: RegistrationRemoteDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val emailValidator: EmailValidator,
    private val userNameValidator: UserNameValidator,
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider,
    private val debugModeProvider: DebugModeProvider,
    private val registrationExceptionMapper: RegistrationExceptionMapper,
    private val registrationValidationMapper: RegistrationValidationMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val adjustEventProvider: AdjustEventProvider,
) : OnboardingCreateAccountDataStore {

    override suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        userRole: UserRole,
        bookInAppId: String,
    ): Result<Pair<String, String>> = runCatching {
        // The password is generated inside runCatching, so it is created again on every call, and
        // the pair returned on success is the only copy handed back.
        val password = getUserPassword()
        val trimmedEmail = email.trim()
        val trimmedFirstName = firstName.trim()
        val trimmedLastName = lastName.trim()
        val deeplinkCameFrom = appSettingsManager.deeplinkCameFrom
        // The stored referrer is sent as a number when it parses: "42" becomes 42, while a missing
        // or non-numeric value such as "abc" is sent as null.
        val deeplinkRecommendedBy =
            appSettingsManager.deeplinkRecommendedBy?.toIntOrNull()

        registrationRemoteDataManager.registerUser(
            source = sharedDeviceInfoProvider.getOSName(),
            firstName = trimmedFirstName,
            lastName = trimmedLastName,
            email = trimmedEmail,
            password = password,
            refererId = deeplinkRecommendedBy,
            app = deeplinkCameFrom.orEmpty(),
            userRole = userRole,
            bookInAppId = bookInAppId
        )

        // This and the survey flag run only after registerUser returns normally, so a failed
        // registration sends no success events and leaves the flag unchanged.
        sendRegisterAnalyticsEvent(userRole)
        appSettingsManager.setShowUserSourceSurvey(true)
        // On success the caller receives the trimmed email, not the raw input, together with the
        // generated password.
        trimmedEmail to password
    }.let { result ->
        // A failure is replaced by the result the mapper produces for it
        if (result.isSuccess) {
            result
        } else {
            try {
                // The mapper's return value replaces the failure; if the mapper itself throws, the
                // catch below turns that exception into the failed Result instead.
                registrationExceptionMapper.mapError(requireNotNull(result.exceptionOrNull()))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun validateDataBeforeSend(
        firstName: String,
        email: String,
    ): Result<Unit> = runCatching {
        // The validators run in order, so a bad first name fails before the email is checked; the
        // mapper then turns the thrown exception into the returned Result.
        userNameValidator.checkOrThrow(
            id = 1,
            userName = firstName,
        )
        emailValidator.checkOrThrow(
            id = 2, email = email
        )
    }.let { result ->
        // A failure is replaced by the result the mapper produces for it
        if (result.isSuccess) {
            result
        } else {
            try {
                registrationValidationMapper.mapError(
                    error = requireNotNull(result.exceptionOrNull()),
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }


    /**
     * On success the Result carries the value that was passed in, not a value read back from
     * settings.
     */
    override fun setShouldRequestSignUpCredentials(shouldRequest: Boolean) =
        runCatching {
            appSettingsManager.shouldRequestSignUpCredentials = shouldRequest
        }.map {
            shouldRequest
        }

    override fun getShouldRequestSignUpCredentials() = runCatching {
        appSettingsManager.shouldRequestSignUpCredentials
    }

    /**
     * Each link getter pairs a toolbar title resource with the fixed page address that is opened
     * under it.
     */
    override fun getDataProtectionUrl() = runCatching {
        TextRes.OnboardingAgbToolbarTitleDataProtection to "https://www.learnapp.example/datenschutz_text.html"
    }

    override fun getTermsAndConditionsUrl() = runCatching {
        TextRes.OnboardingAgbToolbarTitleTermsAndConditions to "https://www.learnapp.example/agb_text.html"
    }

    /**
     * In debug mode every registration gets the same fixed constant password, while other builds
     * get a random one.
     */
    private fun getUserPassword(): String = when {
        debugModeProvider.isInDebug -> DEBUG_PASSWORD
        else -> randomPassword()
    }

    /**
     * SecureRandom supplies the random source; the range is 100000 inclusive to 1000000 exclusive,
     * so the result is always six digits, from "100000" to "999999".
     */
    private fun randomPassword(): String =
        SecureRandom().asKotlinRandom().nextInt(from = 100000, until = 1000000).toString()

    /**
     * Two events are sent, Amplitude first and then Adjust; an exception from either one fails the
     * whole registration Result, even though the account was already created.
     */
    private fun sendRegisterAnalyticsEvent(
        userRole: UserRole,
    ) {
        analyticsManager.sendEvent(
            event = amplitudeEventProvider.getRegistrationSuccessAEvent(
                userRole = userRole
            )
        )
        analyticsManager.sendEvent(
            event = adjustEventProvider.getRegistrationSuccessEvent()
        )
    }

    companion object {
        private const val DEBUG_PASSWORD = "1"
    }
}
