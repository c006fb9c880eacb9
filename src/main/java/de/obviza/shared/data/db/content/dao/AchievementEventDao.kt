/*
 * Stores achievement event rows and looks them up either by event type or by a batch of sync job
 * ids, each call running synchronously.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.AchievementEventEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.domain.model.enums.AchievementEventType

class AchievementEventDao(contentDb: ContentDb) {

    private val queries = contentDb.achievementEventQueries

    fun saveAchievementEvent(achievementEventEntity: AchievementEventEntity) {
        queries.insert(achievementEventEntity)
    }

    fun getAchievementEvent(type: AchievementEventType): AchievementEventEntity? =
        queries.selectAchievementEventByType(type).executeAsOneOrNull()

    fun achievementEventsByJobSyncJobId(jobIds: List<String>): List<AchievementEventEntity> =
        queries.selectAchievementEventByJobSyncJobId(jobIds).executeAsList()
}
