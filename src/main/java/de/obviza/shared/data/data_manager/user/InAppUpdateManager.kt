/*
 * Asks SharedInAppUpdateProvider to start or resume an in-app update. New requests are limited to
 * one per day through a last-check time kept in AppSettingsManager.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.data.util.SharedInAppUpdateProvider
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.settings.AppSettingsManager

class InAppUpdateManager(
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    private val sharedInAppUpdateProvider: SharedInAppUpdateProvider,
) {
    companion object {
        private const val ONE_DAY = 1
        private const val STALE_DAYS_LIMIT = 3
    }

    suspend fun attemptInAppUpdate(): Result<Unit> = runCatching {
        val currentDate = dateTimeManager.currentTimeInMillis()
        val lastUpdateDate = appSettingsManager.getLastUpdateCheckDateInMillis()
        val shouldCheckAgain = dateTimeManager.getBetweenDates(
            dateTimeUnit = DateTimeUnit.DAY,
            startTimeInMillis = currentDate,
            endTimeInMillis = lastUpdateDate,
        ) >= ONE_DAY

        // A new request needs an update that meets the 3-day stale limit, plus either no saved
        // time (0) or a gap of at least one day. A resumable update bypasses both checks.
        val shouldRequest =
            sharedInAppUpdateProvider.isUpdateAvailable(STALE_DAYS_LIMIT) &&
                    (lastUpdateDate == 0L || shouldCheckAgain)
        val shouldResume = sharedInAppUpdateProvider.shouldResumeUpdate()

        if (!shouldRequest && !shouldResume) {
            return Result.success(Unit)
        }

        // A failed request still returns success but leaves the saved time unchanged, so the next
        // call can try again.
        val isSuccess = sharedInAppUpdateProvider.requestUpdate().isSuccess
        if (isSuccess) {
            appSettingsManager.setLastUpdateCheckDateInMillis(currentDate)
        }

        return Result.success(Unit)
    }
}
