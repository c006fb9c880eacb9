/*
 * Stores and reads user metric preference rows, and reports the newest modification time among
 * them.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.UserMetricPreferencesEntity
import de.obviza.data.UserMetricPreferencesQueries
import de.obviza.db.content.ContentDb

class UserMetricPreferencesDao(
    contentDb: ContentDb
) {

    private val queries: UserMetricPreferencesQueries = contentDb.userMetricPreferencesQueries

    fun saveUserMetricPreferences(userMetricPreferences: UserMetricPreferencesEntity) {
        queries.insert(userMetricPreferences)
    }

    fun getUserMetricPreferences(): List<UserMetricPreferencesEntity> =
        queries.selectUserMetricPreferences().executeAsList()

    fun getLatestModificationDate(): Long? =
        queries.getLatestModificationDate().executeAsOneOrNull()?.MAX
}
