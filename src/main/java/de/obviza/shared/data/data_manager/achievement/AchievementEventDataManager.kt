/*
 * Records achievement events locally and links them to the sync. Saving an event writes the entity
 * and a put job for it through one runInTransaction<ContentDb> block and returns that block's
 * Result. The lookup by job ids passes the list straight to the DAO.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.data.AchievementEventEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.content.dao.AchievementEventDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.runInTransaction
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.AchievementEventType
import de.obviza.shared.domain.model.enums.ContentType

/**
 * Stores achievement events of the current user; each saved event gets a put job, so the sync
 * sends it to the server.
 */
class AchievementEventDataManager(
    private val achievementEventDao: AchievementEventDao,
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
) {

    suspend fun saveAchievementEvent(eventType: AchievementEventType): Result<Unit> {
        // Id, time and owner are fixed before the write, so the entity and its job share the same
        // id, eventTime and ownerId.
        val event = AchievementEventEntity(
            id = randomUUID(),
            type = eventType,
            eventTime = dateTimeManager.currentTimeInMillis(),
            ownerId = appSettingsManager.requireCurrentUserId()
        )
        // Both writes sit in the same runInTransaction<ContentDb> block, whose Result is returned
        // unchanged to the caller.
        return runInTransaction<ContentDb> {
            achievementEventDao.saveAchievementEvent(event)
            // contentId ties the job to this event, and modifiedOn is the event time taken above,
            // not a second clock read.
            syncJobDao.saveJob(
                syncJobFactory.generatePutCreateUpdate(
                    contentId = event.id,
                    contentType = ContentType.ACHIEVEMENT_EVENT,
                    modifiedOn = event.eventTime,
                    ownerId = event.ownerId
                )
            )
        }
    }

    /**
     * Plain pass-through to the DAO, outside any transaction and not suspending.
     */
    fun achievementEventsByJobSyncJobId(jobIds: List<String>): List<AchievementEventEntity> =
        achievementEventDao.achievementEventsByJobSyncJobId(jobIds)
}
