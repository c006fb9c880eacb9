/*
 * Stores and exposes per-user metrics in the local content database, and most methods hand
 * straight off to the metric DAO. The sync save path writes the metric row and deletes the
 * matching pending GET sync job in one transaction on the IO dispatcher, then returns a Result.
 * The flow getters return the DAO's streams unchanged. The value getter and setter are not
 * suspending, so they run on the caller's thread.
 */
package de.obviza.shared.data.data_manager.user_metric

import de.obviza.data.AchievementsImportantMetric
import de.obviza.data.AchievementsUserMetrics
import de.obviza.data.LearnCenterFavoriteUserMetric
import de.obviza.data.LearnCenterUserMetric
import de.obviza.data.UserMetricEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.UserMetricDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserMetricType
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class UserMetricDataManager constructor(
    private val syncJobDao: SyncJobDao,
    private val userMetricDao: UserMetricDao,
) {

    suspend fun saveUserMetricSyncJob(
        metricType: UserMetricType,
        currentValue: Long,
        targetValue: Long,
        modifiedOn: Long,
        sortOrder: Long
    ): Result<Unit> {
        // Resolve the database and the IO dispatcher from the shared Koin scope
        val contentShared = _DiInjectorCore.shared as KoinComponent
        // Uses the component's own scope when it is scope-aware, and otherwise the root scope of
        // its Koin instance. The same choice is made again below for the dispatcher.
        val db = (if (contentShared is KoinScopeComponent) contentShared.scope else contentShared.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>()
        val dispatcherShared = _DiInjectorCore.shared as KoinComponent
        val io = (if (dispatcherShared is KoinScopeComponent) dispatcherShared.scope else dispatcherShared.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>().io
        return tryTransactionWithContext(
            transacter = db,
            coroutineContext = io
        ) {
            // The metric type's value serves as both the row id and the sync job's content id,
            // which links the two steps of this transaction.
            userMetricDao.saveUserMetric(
                userMetric = UserMetricEntity(
                    id = metricType.value,
                    metricType = metricType,
                    currentValue = currentValue,
                    targetValue = targetValue,
                    modifiedOn = modifiedOn,
                    sortOrder = sortOrder,
                )
            )
            // Running the delete in the same transaction means the job is removed only if the
            // metric write succeeds. A rollback leaves both unchanged.
            syncJobDao.deleteJob(
                contentId = metricType.value,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.USER_METRICS
            )
            afterCommit {}
            // A rollback is only logged here, and no other recovery happens in this method.
            afterRollback {
                debugPrint { "failed to update metric via sync " }
            }
        }
    }

    fun getLearnCenterFavoriteMetricFlow(defaultFavoriteMetricType: UserMetricType): Flow<LearnCenterFavoriteUserMetric?> {
        return userMetricDao.getLearnCenterFavoriteMetricFlow(
            defaultFavoriteMetricType = defaultFavoriteMetricType
        )
    }

    fun getLearnCenterMetricFlow(userMetricType: UserMetricType): Flow<LearnCenterUserMetric?> {
        return userMetricDao.getLearnCenterUserMetricFlow(
            userMetricType
        )
    }

    fun getAchievementsUserMetricsListFlow(importanceOrder: Int): Flow<List<AchievementsUserMetrics>> {
        return userMetricDao.getAchievementsUserMetricsListFlow(importanceOrder)
    }

    fun getImportantMetricsListFlow(): Flow<List<AchievementsImportantMetric>> {
        return userMetricDao.getAchievementsImportantMetricFlow()
    }

    /**
     * Only passes the update to the DAO. It skips the transaction and sync-job cleanup that
     * saveUserMetricSyncJob performs.
     */
    fun changeMetricCurrentValue(
        newValue: Int,
        metricType: UserMetricType
    ) {
        return userMetricDao.changeMetricCurrentValue(
            newValue = newValue,
            metricType = metricType
        )
    }

    /**
     * Runs the DAO read synchronously, so a caller on the main thread waits for the query to
     * finish.
     */
    fun getMetricCurrentValue(metricType: UserMetricType): Int {
        return userMetricDao.getMetricCurrentValue(metricType)
    }
}
