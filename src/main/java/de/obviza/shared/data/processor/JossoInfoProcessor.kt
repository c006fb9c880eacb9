/*
 * Fetches user account info from the server for queued sync jobs and applies it locally. A single
 * bulk request covers all jobs. Each returned entry is either saved for the current user or merged
 * into it when it belongs to a different account, and role analytics are sent afterwards. Only the
 * fetch step does real work; the clear, put and delete steps hand their jobs back without any
 * network or local changes.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.response.sync.JossoInfoResponse
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class JossoInfoProcessor(
    private val userDataManager: UserDataManager,
    private val userRemoteDataManager: UserRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val deeplinkManager: DeeplinkManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
    private val userRoleDataManager: UserRoleDataManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * Clears nothing locally and returns the given jobs unchanged inside a successful Result.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching { jobsForClean }
    }

    /**
     * Sends one bulk request for all jobs and stores the response. It then returns the jobs that
     * filterErrorsForBulkResponse picks out of that response.
     */
    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> {
        val result = runCatching {
            val response = userRemoteDataManager.getServerChanges(bulkGetRequest(contentToGet))

            // Storing runs before filtering, so the good entries of a partly failed bulk response
            // are still saved.
            storeServerData(response = response)

            filterErrorsForBulkResponse(
                contentToGet,
                response
            )
        }

        // On failure the error is reported to Crashlytics and all requested jobs are returned as failed
        val koinComponent = _DiInjectorCore.shared
        // The Crashlytics manager is resolved through Koin only on first access, so a successful
        // sync never looks it up.
        val crashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            koinComponent.get<CrashlyticsManager>()
        }
        // If reporting the error throws, recoverCatching leaves the Result as a failure holding
        // that new exception instead of the job list.
        return result.recoverCatching { throwable ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            contentToGet
        }
    }

    /**
     * A response without content stores nothing. Otherwise every entry is handled in order, and
     * each one ends with an analytics send.
     */
    private suspend fun storeServerData(response: BaseResponse<List<JossoInfoResponse>>) {
        response.contentOrNull()?.forEach { jossoResponse ->
            val userDnsId = jossoResponse.data.userDnsId
            // The current user id is read again for each entry, so an entry that follows a merge
            // sees the id after clearCurrentUserId has run.
            val currentUserId = appSettingsManager.requireCurrentUserId()
            val isCurrentUser = currentUserId == userDnsId
            // The date is converted once here and used by whichever branch runs.
            val premiumExpirationTime =
                dateTimeManager.deserializeToTimeInMillisOrZero(jossoResponse.data.premiumExpirationDate)
            if (isCurrentUser) {
                userDataManager.saveUserDataSyncJob(
                    userDnsId = jossoResponse.data.userDnsId,
                    email = jossoResponse.data.email,
                    firstName = jossoResponse.data.firstName,
                    lastName = jossoResponse.data.lastName,
                    jossoSessionId = jossoResponse.data.jossoSessionId,
                    roles = jossoResponse.data.roles,
                    shopFreeContentsCount = jossoResponse.data.shopFreeContentsCounts,
                    premiumExpirationDate = premiumExpirationTime,
                    mobileGdprStatus = jossoResponse.data.mobileGDPRStatus
                )

                // After the user record is saved, the GDPR status from the same entry is also
                // passed to the GDPR manager.
                gdprStatusDataManager.setGDPR(
                    tag = "JossoInfoProcessor",
                    newGDPR = jossoResponse.data.mobileGDPRStatus
                )
            }
            else {
                // The returned account differs from the stored current user. Its data is merged
                // with the current user id, the current user id is cleared, and a deeplink to the
                // user list is handled.
                userDataManager.mergeUsersDataSyncJob(
                    newUserDnsId = userDnsId,
                    currentUserDnsId = currentUserId,
                    email = jossoResponse.data.email,
                    firstName = jossoResponse.data.firstName,
                    lastName = jossoResponse.data.lastName,
                    jossoSessionId = jossoResponse.data.jossoSessionId,
                    roles = jossoResponse.data.roles,
                    shopFreeContentsCount = jossoResponse.data.shopFreeContentsCounts,
                    premiumExpirationDate = premiumExpirationTime,
                    mobileGdprStatus = jossoResponse.data.mobileGDPRStatus
                )
                appSettingsManager.clearCurrentUserId()
                deeplinkManager.handleDeeplink("http://www.app.example/deeplink/?destination=user-list")
            }
            // Runs in both branches, after the local save or merge.
            trackRolesAmplitudeIdentityAndEvent()
        }
    }


    /**
     * Reads the roles from local storage and sends three analytics events in a fixed order: all
     * raw roles, the user type's role name, then a user-property update event.
     */
    private fun trackRolesAmplitudeIdentityAndEvent() {
        val roles = userRoleDataManager.getRoles()

        analyticsManager.sendEvent(amplitudeEventProvider.getAllRolesPropertyIdentity(roles.rawRoles))

        analyticsManager.sendEvent(amplitudeEventProvider.getRolePropertyIdentity(roles.userType.roleName))

        analyticsManager.sendEvent(amplitudeEventProvider.getUpdateUserPropertyEvent())
    }

    /**
     * Puts nothing and returns every given job unchanged.
     */
    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching { contentToPut }
    }

    /**
     * Deletes nothing and returns every given job unchanged.
     */
    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching { contentToDelete }
    }
}
