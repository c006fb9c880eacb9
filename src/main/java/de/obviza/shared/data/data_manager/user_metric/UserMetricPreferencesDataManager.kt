/*
 * Keeps the user's metric preferences as a sorted list of rows in the local content database, one
 * row per metric slot, and links each change to a sync job. Both write methods resolve the
 * ContentDb transacter and the IO dispatcher from the shared Koin scope, then run their DAO calls
 * in one transaction on that dispatcher. saveUserMetricPreferencesSyncJob overwrites the rows from
 * a given favorite and order and removes the pending GET job for this content type. changeOrder
 * edits the stored rows in place and queues a PUT create/update job owned by the user.
 */
package de.obviza.shared.data.data_manager.user_metric

import app.cash.sqldelight.Transacter

import de.obviza.data.UserMetricPreferencesEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.UserMetricPreferencesDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserMetricType

import kotlin.coroutines.CoroutineContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * The DAOs and factory are injected, but the transacter and dispatcher are looked up on each call.
 */
class UserMetricPreferencesDataManager(
    private val syncJobDao: SyncJobDao,
    private val userMetricPreferencesDao: UserMetricPreferencesDao,
    private val syncJobFactory: SyncJobFactory,
    private val dateTimeManager: DateTimeManager,
) {

    /**
     * Writes one row per metric, with id and position both equal to its list index. A null
     * favorite falls back to the default favorite and an empty list to the default order. With
     * both defaults, the rows are CURRENT_LEARNING_STREAK at 0, ACHIEVEMENT_COMPLETED at 1 and
     * LEARNED_VOCABULARY at 2, and only row 1 is marked favorite.
     */
    suspend fun saveUserMetricPreferencesSyncJob(
        favoriteMetric: UserMetricType?,
        metricsSorting: List<UserMetricType>,
        modifiedOn: Long,
    ): Result<Unit> {
        // Resolve the content database and the IO dispatcher from the shared Koin scope
        val contentShared = _DiInjectorCore.shared as KoinComponent
        // Uses the component's own scope when it has one, otherwise the Koin root scope; the cast
        // above throws if shared is not a KoinComponent.
        val transacter: Transacter = (if (contentShared is KoinScopeComponent) contentShared.scope
        else contentShared.getKoin().scopeRegistry.rootScope).get<ContentDb>()
        val dispatcherShared = _DiInjectorCore.shared as KoinComponent
        val io: CoroutineContext = (if (dispatcherShared is KoinScopeComponent) dispatcherShared.scope
        else dispatcherShared.getKoin().scopeRegistry.rootScope).get<DispatcherProvider>().io

        return transacter.tryTransactionWithContext(io) {
            val favoriteMetricToSave: UserMetricType = favoriteMetric ?: getDefaultFavoriteMetricType()
            val metricSortingToSave: List<UserMetricType> =
                metricsSorting.ifEmpty { getDefaultImportantMetricTypes() }

            // A row is favorite only when it sits at index 1 and holds the favorite metric, so a
            // favorite stored at any other index leaves every row unmarked.
            metricSortingToSave.forEachIndexed { index, metricType ->
                val entity = UserMetricPreferencesEntity(
                    id = index,
                    metricType = metricType,
                    position = index,
                    isFavorite = favoriteMetricToSave == metricType && index == FAVORITE_METRIC_POSITION,
                    modifiedOn = modifiedOn
                )
                userMetricPreferencesDao.saveUserMetricPreferences(entity)
            }

            // Drops the queued GET job for this content, since its data has just been written
            // locally.
            syncJobDao.deleteJob(
                ContentType.USER_METRIC_PREFERENCES.id,
                ContentOperationType.CREATE_UPDATE,
                RequestOperationType.GET,
                ContentType.USER_METRIC_PREFERENCES
            )

            afterCommit {
                // nothing to do
            }

            afterRollback {
                debugPrint { "failed to update metric via sync " }
            }
        }
    }

    /**
     * Puts metricType into the row whose stored position equals newOrder. All other rows are left
     * as they are, and the result is saved with a new PUT sync job for userId.
     */
    suspend fun changeOrder(
        metricType: UserMetricType,
        newOrder: Int,
        userId: String,
    ): Result<Unit> {
        // Resolve the content database and the IO dispatcher from the shared Koin scope
        val contentShared = _DiInjectorCore.shared as KoinComponent
        val transacter: Transacter = (if (contentShared is KoinScopeComponent) contentShared.scope
        else contentShared.getKoin().scopeRegistry.rootScope).get<ContentDb>()
        val dispatcherShared = _DiInjectorCore.shared as KoinComponent
        val io: CoroutineContext = (if (dispatcherShared is KoinScopeComponent) dispatcherShared.scope
        else dispatcherShared.getKoin().scopeRegistry.rootScope).get<DispatcherProvider>().io

        return transacter.tryTransactionWithContext(io) {

            val userMetricPreferences = userMetricPreferencesDao.getUserMetricPreferences()
            // isFavorite follows the row's list index, not its stored position, so the replaced
            // row is favorite only when it is the second row returned.
            val userMetricPreferenceSortingList = userMetricPreferences.mapIndexed { index, preference ->
                if (preference.position == newOrder) {
                    preference.copy(
                        metricType = metricType,
                        isFavorite = index == FAVORITE_METRIC_POSITION,
                        modifiedOn = dateTimeManager.currentTimeInMillis()
                    )
                } else preference
            }

            // The lists are equal when no row's position matched newOrder, so nothing is saved and
            // no sync job is queued.
            if (userMetricPreferences != userMetricPreferenceSortingList) { //avoid extra save on same data
                userMetricPreferenceSortingList.forEach { userMetricPreferencesDao.saveUserMetricPreferences(it) }
                // The job uses the content type's id as its object id and the current time as its
                // timestamp.
                syncJobFactory.generatePutCreateUpdate(
                    ContentType.USER_METRIC_PREFERENCES.id,
                    ContentType.USER_METRIC_PREFERENCES,
                    dateTimeManager.currentTimeInMillis(),
                    ownerId = userId
                ).let {
                    syncJobDao.saveJob(jobEntity = it)
                }
            }

            afterCommit {
                // nothing to do
            }

            afterRollback {
                debugPrint { "failed to save user favorite metric" }
            }
        }
    }

    fun getUserMetricPreferencesList(): List<UserMetricPreferencesEntity> =
        userMetricPreferencesDao.getUserMetricPreferences()

    fun getDefaultFavoriteMetricType() = UserMetricType.ACHIEVEMENT_COMPLETED

    fun getDefaultImportantMetricTypes() = listOf(
        UserMetricType.CURRENT_LEARNING_STREAK,
        UserMetricType.ACHIEVEMENT_COMPLETED,
        UserMetricType.LEARNED_VOCABULARY
    )

    /**
     * Delegates to the DAO, which decides what an empty table returns.
     */
    fun getLatestModificationDate() = userMetricPreferencesDao.getLatestModificationDate()

    companion object {
        // Zero-based index, so the favorite is the second slot.
        private const val FAVORITE_METRIC_POSITION = 1
    }
}
