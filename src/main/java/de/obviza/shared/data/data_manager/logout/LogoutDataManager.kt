package de.obviza.shared.data.data_manager.logout

import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.util.fcm.FirebasePushNotificationHandler

class LogoutDataManager(
    private val reminderManager: ReminderManager,
    private val syncRunnerManager: SyncRunnerManager,
    private val appSettingsManager: AppSettingsManager,
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val firebasePushNotificationHandler: FirebasePushNotificationHandler
) {

    /**
     * Steps run in a fixed order: sync and reminders stop before the push token and user identity
     * are removed, and the user id is cleared last among the settings.
     */
    suspend fun logoutUser() {
        //stopping the task running sync
        syncRunnerManager.stop()

        //stopping any reminders
        reminderManager.stopReminders()

        //deleting current push notification token
        firebasePushNotificationHandler.deleteActualToken()

        with(appSettingsManager) {

            //removing current token from push notifications
            removeRegisteredUserToPushNotifications()

            //removing identity from analytics (removes all the fields) and the 'analytics user info sent' flag
            removeAnalyticsIdentityAndEventTracked()

            //removing registered user identity
            clearCurrentUserId()
        }

        // Runs after the analytics identity and user id are cleared; the string passed is a caller
        // tag.
        gdprStatusDataManager.setUpAnalyticsAndCrashlytics("LogoutDataManager")
    }
}
