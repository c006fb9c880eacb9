package de.obviza.shared.data.data_manager.achievement

import de.obviza.data.AchievementAvatarGroupData
import de.obviza.data.AchievementMediaEntity
import de.obviza.data.AvatarData
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.AchievementMediaDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.AchievementMediaFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType

import kotlinx.coroutines.flow.Flow

import org.koin.core.component.get

/**
 *  [AchievementMediaDataManager] provide data base operations for [AchievementMediaEntity]
 */
class AchievementMediaDataManager(
    private val syncJobDao: SyncJobDao,
    private val achievementMediaDao: AchievementMediaDao,
    private val achievementMediaFactory: AchievementMediaFactory
) {

    fun generateAchievementMedia(
        contentId: String,
        achievementId: String,
        mediaId: String,
        type: AchievementType,
        sortOrder: Int,
        modifiedOn: Long
    ): AchievementMediaEntity {
        // Only builds the entity; nothing is written to the database.
        return achievementMediaFactory.generateAchievementMedia(
            contentId = contentId,
            achievementId = achievementId,
            mediaId = mediaId,
            type = type,
            sortOrder = sortOrder,
            modifiedOn = modifiedOn
        )
    }

    /**
     * Save achievement media with sync on from the response
     * @param [achievementMediaEntity] from response
     * @return Result of saving operation
     */
    suspend fun saveAchievementMediaSyncJob(achievementMediaEntity: AchievementMediaEntity): Result<Unit> {
        // The database and dispatcher are resolved from Koin on every call rather than taken from
        // the constructor.
        val db: ContentDb = _DiInjectorCore.shared.get()
        val dispatcher: DispatcherProvider = _DiInjectorCore.shared.get()
        // Runs on the IO dispatcher. A failure inside the body rolls back and is returned as a
        // failed Result.
        return db.tryTransactionWithContext(
            coroutineContext = dispatcher.io,
            body = {
                performAchievementMediaSyncJobSave(achievementMediaEntity)
                afterCommit {}
                afterRollback { debugPrint { "failed to update achievement media via sync " } }
            }
        )
    }

    /**
     * Save achievement media list with sync on from the response, first try to
     * save it as a single transaction but if it fails will try to save each single record which will cost more
     * @param [achievementMediasList] from response
     * @return Result of saving operation
     */
    suspend fun saveAchievementMediaSyncJobsList(achievementMediasList: List<AchievementMediaEntity>): Result<Unit> {
        val db: ContentDb = _DiInjectorCore.shared.get()
        val dispatcher: DispatcherProvider = _DiInjectorCore.shared.get()
        // The whole list is saved in one transaction, so one failing record rolls back every save
        // and job delete in the batch before the fallback runs. An empty list commits with no
        // writes.
        return db.tryTransactionWithContext(
            coroutineContext = dispatcher.io,
            body = {
                achievementMediasList.forEach { mediaEntity ->
                    performAchievementMediaSyncJobSave(mediaEntity)
                }
                afterCommit {}
                afterRollback { debugPrint { "failed to update achievement media via sync " } }
            }
        ).recoverCatching {
            // Fallback after the batch rolls back: each entity is saved in its own transaction, so
            // a failing record only rolls back its own save and job delete. The per-item results
            // are not checked, so the returned Result is a success unless this loop itself throws.
            achievementMediasList.forEach { mediaEntity ->
                saveAchievementMediaSyncJob(mediaEntity)
            }
        }
    }

    /**
     * Writes the row, then clears its pending CREATE_UPDATE/GET sync job keyed by the entity id.
     * Run it only inside a transaction so both changes commit or roll back together and the job is
     * never dropped without the data.
     */
    private fun performAchievementMediaSyncJobSave(achievementMediaEntity: AchievementMediaEntity) {
        achievementMediaDao.saveAchievementMedia(achievement = achievementMediaEntity)
        syncJobDao.deleteJob(
            contentId = achievementMediaEntity.id,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.ACHIEVEMENTS_MEDIA
        )
    }

    /**
     * Delete achievement media with sync on from the response
     * @param [contentId] identifier of media entity
     * @return Result of deleting operation
     */
    suspend fun deleteAchievementMediaSyncJob(contentId: String): Result<Unit> {
        val db: ContentDb = _DiInjectorCore.shared.get()
        val dispatcher: DispatcherProvider = _DiInjectorCore.shared.get()
        // Removing the row and its DELETE/GET sync job in one transaction keeps the job queued if
        // the delete fails.
        return db.tryTransactionWithContext(
            coroutineContext = dispatcher.io,
            body = {
                achievementMediaDao.deleteById(id = contentId)
                syncJobDao.deleteJob(
                    contentId = contentId,
                    contentOperationType = ContentOperationType.DELETE,
                    requestOperationType = RequestOperationType.GET,
                    contentType = ContentType.ACHIEVEMENTS_MEDIA
                )
                afterCommit {}
                afterRollback {}
            }
        )
    }

    /**
     * Find the media id of an avatar
     * @param [avatarId] identifier of the avatar
     * @return String
     */
    fun getMediaIdByAvatarId(avatarId: String): String? {
        return achievementMediaDao.getMediaIdByAvatarId(avatarId = avatarId)
    }

    /**
     * Observe data base changes
     */
    fun getAchievementAvatarGroupsListDataFlow(): Flow<List<AchievementAvatarGroupData>> {
        return achievementMediaDao.getAchievementAvatarGroupsListDataFlow()
    }

    /**
     * Find the achievement id of an avatar
     * @param [avatarId] identifier of the avatar
     * @return String
     */
    fun getAchievementIdByAvatarId(avatarId: String): String? {
        return achievementMediaDao.getAchievementIdByAvatarId(avatarId = avatarId)
    }

    /**
     * Find avatars by achievement id
     * @param [achievementId] identifier of the achievement
     * @return List<AvatarData>
     */
    fun getAvatarsList(achievementId: String): List<AvatarData> {
        return achievementMediaDao.getAvatarsList(achievementId = achievementId)
    }
}
