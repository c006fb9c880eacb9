/*
 * Wraps the Play Core in-app update API in suspend functions for immediate updates. Each public
 * call fetches fresh update info through getAppUpdateInfo, which turns the Play task callbacks
 * into a coroutine result. isUpdateAvailable and shouldResumeUpdate decide whether an update
 * should be started or resumed. requestUpdate then runs the update flow on the current foreground
 * activity and returns any failure inside a Result.
 */
package de.obviza.shared.data.util

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import de.obviza.shared.core.domain.util.ActivityProvider
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class SharedInAppUpdateProvider(
    private val appUpdateManager: AppUpdateManager,
    private val activityProvider: ActivityProvider,
) {

    /**
     * Returns true only if an update is available, the immediate type is allowed and the app has
     * been stale for at least staleDaysLimit days; when Play reports no staleness (null), that
     * condition counts as met. Example with a limit of 3: 2 stale days gives false, 5 gives true.
     */
    suspend fun isUpdateAvailable(staleDaysLimit: Int): Boolean {
        val appUpdateInfo = getAppUpdateInfo()

        // it is acceptable to load the app without the update for x days
        return (appUpdateInfo.clientVersionStalenessDays()?.let { staleDays ->
            staleDays >= staleDaysLimit
        } ?: true) &&

                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
    }

    suspend fun shouldResumeUpdate(): Boolean {
        val appUpdateInfo = getAppUpdateInfo()

        // Matches an immediate update that was already started and then interrupted, so the caller
        // can start the flow again.
        return appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
    }

    suspend fun requestUpdate(): Result<Unit> = runCatching {
        val appUpdateInfo = getAppUpdateInfo()
        // A missing activity and a flow that fails to start both throw here, and runCatching
        // returns either one as a failed Result.
        activityProvider.current?.also {
            // Returns false when Play could not start the flow; RESULT_CODE is passed as the
            // request code.
            val updateStarted = appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                it,
                AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                RESULT_CODE
            )
            if (!updateStarted) {
                throw RuntimeException("Failed to start an immediate update")
            }
        } ?: throw IllegalStateException("No foreground activity present")
    }

    /**
     * A failed task rethrows its exception to the caller, and a cancelled task cancels the
     * continuation, so the caller sees a CancellationException instead of a value.
     */
    private suspend fun getAppUpdateInfo(): AppUpdateInfo = suspendCancellableCoroutine { continuation ->
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                continuation.resume(info)
            }
            .addOnFailureListener { exception ->
                continuation.resumeWithException(exception)
            }
            .addOnCanceledListener {
                continuation.cancel()
            }
    }

    companion object {
        private const val RESULT_CODE = 111
    }
}
