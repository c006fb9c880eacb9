/*
 * Manages the media rows attached to achievements and answers avatar lookups: which media and
 * which achievement belong to an avatar id, and which avatars and avatar groups exist. Both
 * type-filtered reads pass AchievementType.AVATAR, so achievements of other types never appear in
 * the group flow or the avatar list. The group listing is a Flow that is re-queried on table
 * changes and mapped on the IO dispatcher; the other reads block.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import de.obviza.data.AchievementAvatarGroupData
import de.obviza.data.AchievementMediaEntity
import de.obviza.data.AvatarData
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.model.enums.AchievementType
import kotlinx.coroutines.flow.Flow

class AchievementMediaDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {

    private val queries = contentDb.achievementMediaQueries

    fun saveAchievementMedia(achievement: AchievementMediaEntity) {
        queries.insert(achievement)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun getMediaIdByAvatarId(avatarId: String): String? {
        // Keeps only the mediaId column of the row, or returns null when the avatar id has no
        // media row.
        return queries.selectMediaIdByAvatarId(avatarId).executeAsOneOrNull()?.mediaId
    }

    fun getAchievementAvatarGroupsListDataFlow(): Flow<List<AchievementAvatarGroupData>> =
        queries.achievementAvatarGroupData(AchievementType.AVATAR)
            .asFlow()
            .mapToList(dispatcherProvider.io)

    fun getAvatarsList(achievementId: String): List<AvatarData> {
        // The result is an empty list rather than null when nothing matches this achievement.
        return queries.avatarData(AchievementType.AVATAR, achievementId = achievementId)
            .executeAsList()
    }

    fun getAchievementIdByAvatarId(avatarId: String): String? {
        return queries.selectAchievementIdByAvatarId(avatarId).executeAsOneOrNull()
    }
}
