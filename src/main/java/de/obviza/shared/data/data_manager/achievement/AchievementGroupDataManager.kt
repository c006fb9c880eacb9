/*
 * Applies synced achievement group changes to the local content database. One method stores a
 * group with its translations, and the other removes a group along with its name translation. On
 * every call, each method resolves the content database and an IO dispatcher from the shared Koin
 * container. It then runs all DAO writes, plus the deletion of the matching sync job, inside one
 * transaction, so the job is cleared only together with the content change. Each method returns
 * the Result produced by that transaction helper.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.data.AchievementGroupEntity
import de.obviza.data.TranslationEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.AchievementGroupDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TranslationDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Data Manager in charge of handling AchievementGroupEntity CRUD operations for Content data base
 */
class AchievementGroupDataManager(
    private val syncJobDao: SyncJobDao,
    private val achievementGroupDao: AchievementGroupDao,
    private val translationDao: TranslationDao,
) {
    /**
     * handles [AchievementGroupEntity] entity creation via sync. Stores the [AchievementGroupEntity]
     * and its associated [TranslationEntity]s in the Database. Deletes the sync job of the
     * [AchievementGroupEntity] within the same transaction
     */
    suspend fun saveAchievementGroupSyncJob(
        achievementGroupId: String,
        nameTextId: String,
        translations: List<TranslationEntity>,
        sortOrder: Int,
        modifiedOn: Long
    ): Result<Unit> {
        // resolve the content database and dispatchers from the shared Koin container
        val shared = _DiInjectorCore.shared as KoinComponent
        // Takes the shared component's own scope when it is a KoinScopeComponent, and otherwise
        // Koin's root scope, then fetches ContentDb from it.
        val contentDb = (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>()
        val sharedForDispatcher = _DiInjectorCore.shared as KoinComponent
        // Uses the same scope choice to fetch the DispatcherProvider, whose io context the
        // transaction below runs on.
        val dispatcherProvider = (if (sharedForDispatcher is KoinScopeComponent) sharedForDispatcher.scope
            else sharedForDispatcher.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>()

        // All writes in the block share one transaction, so a failing DAO call rolls back the
        // earlier writes and leaves the sync job in place.
        return contentDb.tryTransactionWithContext(
            coroutineContext = dispatcherProvider.io
        ) {
            // Translations are written before the group, which refers to its name text through
            // nameTextId; with an empty list, only the group and the job deletion run.
            translations.forEach { translation ->
                translationDao.saveTranslation(
                    translation = translation
                )
            }

            // The entity is built solely from the parameters, and its id is the same id used to
            // look up the sync job below.
            achievementGroupDao.saveAchievementGroup(
                    achievementGroup = AchievementGroupEntity(
                        id = achievementGroupId,
                        nameTextId = nameTextId,
                        sortOrder = sortOrder,
                        modifiedOn = modifiedOn
                    )
            )

            // Removes only the CREATE_UPDATE/GET job of type ACHIEVEMENTS_GROUP for this id; a
            // DELETE job for the same group is not matched.
            syncJobDao.deleteJob(
                contentId = achievementGroupId,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.ACHIEVEMENTS_GROUP
            )

            afterCommit {
            }
            afterRollback {
                // Only rollback is logged; the outcome still reaches the caller through the
                // returned Result.
                debugPrint { "failed to update achievement group via sync " }
            }
        }
    }


    /**
     * Deletes [AchievementGroupEntity]s along with their [TranslationEntity]s as well as the
     * respecting syncJob through [AchievementGroupEntity.id]
     */
    suspend fun deleteAchievementGroupSyncJob(contentId: String): Result<Unit> {
        // resolve the content database and dispatchers from the shared Koin container
        val shared = _DiInjectorCore.shared as KoinComponent
        val contentDb = (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>()
        val sharedForDispatcher = _DiInjectorCore.shared as KoinComponent
        val dispatcherProvider = (if (sharedForDispatcher is KoinScopeComponent) sharedForDispatcher.scope
            else sharedForDispatcher.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>()

        return contentDb.tryTransactionWithContext(
            coroutineContext = dispatcherProvider.io
        ) {
            // The name text id is read before the group row is deleted, because it can no longer
            // be looked up afterwards; if it is null, no translation is deleted but the remaining
            // steps still run.
            achievementGroupDao.getAchievementGroupNameTextIdById(contentId)?.let {
                translationDao.deleteById(it)
            }

            achievementGroupDao.deleteById(contentId)

            // Clears the DELETE/GET job even when no local group existed, so a delete for an
            // unknown id still consumes its job.
            syncJobDao.deleteJob(
                contentId = contentId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.ACHIEVEMENTS_GROUP
            )

            afterCommit {
            }
            afterRollback {
            }
        }
    }
}
