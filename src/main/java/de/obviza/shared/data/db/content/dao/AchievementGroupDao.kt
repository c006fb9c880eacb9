/*
 * Inserts, deletes and reads achievement group rows through the generated group queries, each call
 * running synchronously on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.AchievementGroupEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider

class AchievementGroupDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {

    private val queries = contentDb.achievementGroupQueries

    fun saveAchievementGroup(achievementGroup: AchievementGroupEntity) {
        queries.insert(achievementGroup)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun getAchievementGroupNameTextIdById(id: String): String? {
        // Null when no group has this id.
        return queries.selectAchievementGroupNameTextId(id).executeAsOneOrNull()
    }
}
