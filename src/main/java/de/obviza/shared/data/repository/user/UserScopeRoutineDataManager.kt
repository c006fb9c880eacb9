/*
 * Runs the per-user startup routine: one suspend entry point calls a fixed sequence of setup
 * steps. Each step hands its work to an injected manager, covering push registration, phase
 * defaults, network status, sync, reminders, star reset, geo checks, in-app updates and analytics
 * identity. Every step wraps its work in runCatching, so an exception is held in that step's
 * Result, which the caller ignores, and the sequence goes on. Two steps are skipped once a flag
 * stored through AppSettingsManager marks their work as done.
 */
package de.obviza.shared.data.repository.user

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.user.GeoDataManager
import de.obviza.shared.data.data_manager.user.InAppUpdateManager
import de.obviza.shared.data.data_manager.user.UserPushNotificationRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.manager.UserNetworkStatusService
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.util.fcm.FirebasePushNotificationHandler
import de.obviza.shared.notifier.domain.manager.NotificationManager
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own; the done flags and all other persisted values live in the injected
 * managers.
 */
class UserScopeRoutineDataManager internal constructor(
    private val userNetworkStatusService: UserNetworkStatusService,
    private val phaseDataManager: PhaseDataManager,
    private val gameAccessDataManager: GameAccessDataManager,
    private val syncRunnerManager: SyncRunnerManager,
    private val reminderManager: ReminderManager,
    private val geoDataManager: GeoDataManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val inAppUpdateManager: InAppUpdateManager,
    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    private val firebasePushNotificationHandler: FirebasePushNotificationHandler,
    private val userPushNotificationRemoteDataManager: UserPushNotificationRemoteDataManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
    private val themeManager: ThemeManager,
    private val languageManager: LanguageManager,
    private val notificationManager: NotificationManager,
    private val crashlyticsManager: CrashlyticsManager,
    private val logger: Logger
) {

    /**
     * Steps run one after another in the order listed. Each step catches its own exceptions and
     * its Result is discarded, so a failed step does not stop later ones and its failure never
     * reaches the Result returned here.
     */
    suspend fun beginRoutine(): Result<Unit> = runCatching {
        registerUserForPushNotifications()
        fulfillPhaseDefaultValues()
        startUserNetworkStatusService()
        startSync()
        setupReminders()
        resetYesterdayConsumedStars()
        updateGeo()
        checkUpdateAvailability()
        trackRolesAmplitudeIdentityAndEvent()
    }

    /**
     * The outer Result holds an exception thrown by the call. The inner one is the delegate's own
     * Result, which is passed up without being examined; the other nested-Result steps follow the
     * same pattern.
     */
    internal fun fulfillPhaseDefaultValues(): Result<Result<Unit>> = runCatching {
        phaseDataManager.fulfillPhaseDefaultValues()
    }

    private fun startUserNetworkStatusService(): Result<Result<Unit>> = runCatching {
        userNetworkStatusService.start()
    }

    private fun startSync(): Result<Result<Unit>> = runCatching {
        syncRunnerManager.start()
    }

    internal fun setupReminders(): Result<Unit> = runCatching {
        reminderManager.setUpReminders()
    }

    /**
     * Roles are fetched on each call. Strict mode on the user's roles is the only input that
     * decides whether the geo check must block.
     */
    private suspend fun updateGeo(): Result<Result<Unit>> = runCatching {
        val userRoles = userRoleDataManager.getRoles()
        val isGeoBlockingRequired = userRoles.isInStrictMode
        geoDataManager.checkUserGeo(isGeoBlockingRequired)
    }

    internal fun resetYesterdayConsumedStars(): Result<Unit> = runCatching {
        gameAccessDataManager.resetYesterdayConsumedStars()
    }

    private suspend fun checkUpdateAvailability(): Result<Result<Unit>> = runCatching {
        inAppUpdateManager.attemptInAppUpdate()
    }

    private suspend fun registerUserForPushNotifications(): Result<Unit> = runCatching {
        // NonCancellable lets the token request, the remote registration and the local flag write
        // run to completion even if the calling scope is cancelled partway through.
        withContext(NonCancellable) {
            // Having no current user id, or a stored registration flag, ends the step before any
            // token is requested.
            val currentUserId = appSettingsManager.getCurrentUserId() ?: return@withContext
            if (appSettingsManager.isUserRegisteredToPushNotifications()) return@withContext

            val token = firebasePushNotificationHandler.getToken()
            token.onSuccess {
                userPushNotificationRemoteDataManager.registerCurrentUserIdForPushNotifications(it)
                // The flag is written only after the remote registration returns without throwing.
                // If that call fails, the flag stays unset and registration is tried again on the
                // next run.
                appSettingsManager.setUserAsRegisteredToPushNotifications()

                logger.debugPrint("HomeDataStoreImpl_registerUserForPushNotifications") {
                    "currentUserId->[$currentUserId], token->[$it]"
                }
            }
            // A token failure is reported to crash reporting and leaves the flag unset, so the
            // next run requests a token again.
            token.exceptionOrNull()?.let {
                crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
            }
        }
    }

    private suspend fun trackRolesAmplitudeIdentityAndEvent(): Result<Unit> = runCatching {
        // The flag is written only after every send below. An exception partway through leaves it
        // unset, and all properties are sent again on the next run.
        if (!appSettingsManager.isAnalyticsIdentityAndEventTracked()) {
            val userRoles = userRoleDataManager.getRoles()
            with(analyticsManager) {
                sendEvent(
                    amplitudeEventProvider.getAllRolesPropertyIdentity(userRoles.rawRoles),
                )
                sendEvent(
                    amplitudeEventProvider.getRolePropertyIdentity(userRoles.userType.roleName),
                )
                sendEvent(
                    amplitudeEventProvider.getAppLanguagePropertyIdentity(languageManager.getCurrentLanguage()),
                )
                sendEvent(
                    amplitudeEventProvider.getThemePropertyIdentity(themeManager.getCurrentTheme()),
                )
                sendEvent(
                    amplitudeEventProvider.getNotificationRemindersEnabledIdentity(
                        userSettingsManager.isDueCardsReminderOptionEnabled()
                    ),
                )
                sendEvent(
                    amplitudeEventProvider.getNotificationPermissionStatusIdentity(
                        notificationManager.areNotificationsEnabled()
                    ),
                )
                // This event follows the six identity properties, and the done flag is set only
                // after it is sent.
                sendEvent(amplitudeEventProvider.getUpdateUserPropertyEvent())
                appSettingsManager.setAnalyticsIdentityAndEventTrackedAsDone()
            }
        }
    }
}
