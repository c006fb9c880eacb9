/*
 * Keeps GDPR consent as a delimiter-joined string of status codes and turns it into analytics and
 * crash reporting switches. setGDPR stores the string on the current user's record, or in global
 * app settings when no user is set, and may queue a sync job. It then rereads the effective
 * consent to enable or disable each analytics and crashlytics event class. Reads pick the
 * effective string from user presence, strict role and the stored value, falling back to all
 * statuses allowed or only the required one.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.analytics.domain.event.AdjustAnalyticsEvent
import de.obviza.shared.analytics.domain.event.AmplitudeAnalyticsEvent
import de.obviza.shared.analytics.domain.event.FirebaseAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.crashlytics.domain.event.FirebaseCrashlyticsEvent
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.extension.enum_.isAnalyticsActive
import de.obviza.shared.data.extension.enum_.isMarketingAnalyticsActive
import de.obviza.shared.data.extension.enum_.isSocialAnalyticsActive
import de.obviza.shared.data.util.AnalyticsUserIdProvider
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.GdprStatusType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserRole

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class GDPRStatusDataManager(
    private val appSettingsManager: AppSettingsManager,
    private val dateTimeManager: DateTimeManager,
    private val analyticsManager: AnalyticsManager,
    private val crashlyticsManager: CrashlyticsManager,
    private val userDataManager: UserDao,
    private val analyticsUserIdProvider: AnalyticsUserIdProvider,
    private val logger: Logger
) {

    /**
     * The write must come first, because setUpAnalyticsAndCrashlytics reads the value back through
     * getGDPR; with forceUpdateOnServer a sync job is queued only for a signed-in user whose value
     * changed.
     */
    fun setGDPR(tag: String, newGDPR: String, forceUpdateOnServer: Boolean = false) {
        updateRawGdpr(tag, newGDPR, forceUpdateOnServer)
        setUpAnalyticsAndCrashlytics(tag)
        logger.debugPrint(tag) {
            "[GDPRStatusDataManager] setGDPR -> [$newGDPR] " +
                    "(forceUpdateOnServer -> $forceUpdateOnServer)"
        }
    }

    /**
     * Splits the effective raw string on the delimiter and maps each part to the entry with that
     * status; a part matching no entry makes first throw, and duplicates collapse in the set.
     */
    fun getGDPR(tag: String): Set<GdprStatusType> =
        getRawGdprStatus(tag).split(DELIMITER).map { status ->
            GdprStatusType.entries.first { it.status == status }
        }.toSet()

    fun setUpAnalyticsAndCrashlytics(tag: String) {
        val gdpr = getGDPR(tag)
        val isAnalyticsActive = gdpr.isAnalyticsActive()
        val isMarketingAnalyticsActive = gdpr.isMarketingAnalyticsActive()
        val isSocialAnalyticsActive = gdpr.isSocialAnalyticsActive()
        val isCrashlyticsActive = gdpr.isAnalyticsActive()

        logger.debugPrint(tag) {
            "[GDPRStatusDataManager] [setUpAnalyticsAndCrashlytics] " +
                    "userId -> [${appSettingsManager.currentUserId}], " +
                    "analytics->$isAnalyticsActive, " +
                    "marketing->$isMarketingAnalyticsActive, " +
                    "social->$isSocialAnalyticsActive, " +
                    "crashlytics->$isCrashlyticsActive"
        }

        // Each event class gets a lambda returning a captured flag, so Firebase and Amplitude
        // follow analytics consent while Adjust follows marketing consent.
        analyticsManager.setAnalyticsEventsCollectionEnabled(
            mapOf(
                FirebaseAnalyticsEvent::class to { isAnalyticsActive },
                AmplitudeAnalyticsEvent::class to { isAnalyticsActive },
                AdjustAnalyticsEvent::class to { isMarketingAnalyticsActive },
            )
        )
        setOrClearUserIdInAnalytics()
        crashlyticsManager.setCrashlyticsCollectionEnabled(
            mapOf(
                FirebaseCrashlyticsEvent::class to { isCrashlyticsActive },
            )
        )
    }

    /**
     * An analytics user id is set only when there is a current user with a stored email; in every
     * other case the id is cleared.
     */
    private fun setOrClearUserIdInAnalytics() {
        val userId = appSettingsManager.currentUserId
        if (userId != null) {
            val userEmail = userDataManager.getUserEmail(userId)
            if (userEmail != null) {
                val analyticsId = analyticsUserIdProvider.formAnalyticsUserId(userId, userEmail)
                analyticsManager.setUserId(analyticsId)
            } else {
                analyticsManager.clearUserId()
            }
        } else {
            analyticsManager.clearUserId()
        }
    }

    /**
     * Queues a PUT create-or-update job for the GDPR content type only for a signed-in user whose
     * raw value changed, stamped with the current time and owned by that user.
     */
    private fun saveSyncJobForGDPR(oldRawGDPR: String, rawGDPR: String) {
        val userId = appSettingsManager.currentUserId ?: return
        if (oldRawGDPR != rawGDPR) {
            // Dependencies are resolved from the shared Koin container at call time
            val syncJobDao = (_DiInjectorCore.shared as KoinComponent).let { shared ->
                if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
            }.get<SyncJobDao>(SyncJobDao::class, null, null)
            // The DAO and the factory are each looked up from the component's own scope when it
            // has one, otherwise from the Koin root scope.
            syncJobDao.saveJob(
                (_DiInjectorCore.shared as KoinComponent).let { shared ->
                    if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
                }.get<SyncJobFactory>(SyncJobFactory::class, null, null).generateSyncJob(
                    contentId = ContentType.GDPR_STATUS.id,
                    contentType = ContentType.GDPR_STATUS,
                    requestOperationType = RequestOperationType.PUT,
                    contentOperationType = ContentOperationType.CREATE_UPDATE,
                    modifiedOn = dateTimeManager.currentTimeInMillis(),
                    ownerId = userId
                )
            )
        }
    }

    /**
     * A current user with the strict role always yields only the required status; otherwise the
     * user's stored status is used, and a null or blank one means all statuses are allowed.
     */
    private fun getRawGdprStatus(tag: String): String = appSettingsManager.currentUserId?.let {
        if (userDataManager.hasUserRole(it, UserRole.STRICT)) {
            logger.debugPrint(tag) { "getRawGdprStatus user exists [strict_mode enabled]" }
            GdprStatusType.REQUIRED.status
        } else {
            logger.debugPrint(tag) { "getRawGdprStatus user exists" }
            val status = userDataManager.getUserGdprStatus(it)
            if (status.isNullOrBlank()) getAllAllowedRawGdpr() else status
        }
    } ?: run {
        // With no current user, any locally stored strict user forces the required status alone;
        // otherwise the global setting decides.
        if (userDataManager.hasAnyUserRole(UserRole.STRICT)) {
            logger.debugPrint(tag) { "getRawGdprStatus user doesn't exist [strict_mode enabled]" }
            GdprStatusType.REQUIRED.status
        } else {
            logger.debugPrint(tag) {
                "getRawGdprStatus " +
                        "user doesn't exist " +
                        "globalGDPR -> [${appSettingsManager.getGDPR()}]"
            }
            appSettingsManager.getGDPR().let { gdpr ->
                when {
                    // A null global value allows only the required status and an empty one allows
                    // all; any other value is used unchanged.
                    gdpr == null -> getAllDeniedRawGdpr()
                    gdpr.isEmpty() -> getAllAllowedRawGdpr()
                    else -> gdpr
                }
            }
        }
    }

    private fun updateRawGdpr(
        tag: String,
        rawGdpr: String,
        forceUpdateOnServer: Boolean = false
    ) {
        // An empty input counts as consent to every status.
        val actualRawGdpr = rawGdpr.ifEmpty { getAllAllowedRawGdpr() }
        val userId = appSettingsManager.currentUserId
        if (userId != null) {
            val isStrict = userDataManager.hasUserRole(userId, UserRole.STRICT)
            // Read before the write below, so the sync check compares the previous value with the
            // new one.
            val oldRawGDPRStatus = getRawGdprStatus(tag)
            // Strict users keep their stored status; their old value is the required status, so a
            // differing new value still queues a sync job.
            if (!isStrict)
                userDataManager.updateUserGdprStatus(userId, actualRawGdpr)
            if (forceUpdateOnServer)
                saveSyncJobForGDPR(oldRawGDPRStatus, actualRawGdpr)
        } else {
            appSettingsManager.setGDPR(actualRawGdpr)
        }
    }

    private fun getAllDeniedRawGdpr(): String = GdprStatusType.REQUIRED.status

    /**
     * Joins every enum status in declaration order, so two entries with statuses a and b give
     * "a-b", the form getGDPR splits.
     */
    private fun getAllAllowedRawGdpr(): String =
        GdprStatusType.entries.joinToString(DELIMITER) { it.status }

    companion object {
        private const val DELIMITER = "-"
    }
}
