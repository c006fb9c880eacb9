/*
 * Reads and updates user metric rows in the content database. Inserts, value changes and the
 * current-value lookup run synchronously. The learn-center and achievements readers return flows
 * that re-query on table changes and map on the IO dispatcher. The single-row readers emit null
 * when no row matches.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import de.obviza.data.AchievementsImportantMetric
import de.obviza.data.AchievementsUserMetrics
import de.obviza.data.LearnCenterFavoriteUserMetric
import de.obviza.data.LearnCenterUserMetric
import de.obviza.data.UserMetricEntity
import de.obviza.data.UserMetricQueries
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.model.enums.UserMetricType
import kotlinx.coroutines.flow.Flow

class UserMetricDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider,
) {

    private val queries: UserMetricQueries = contentDb.userMetricQueries
    fun saveUserMetric(userMetric: UserMetricEntity) {
        queries.insert(userMetric)
    }

    fun getLearnCenterFavoriteMetricFlow(
        defaultFavoriteMetricType: UserMetricType
    ): Flow<LearnCenterFavoriteUserMetric?> =
        queries.learnCenterFavoriteUserMetric(defaultFavoriteMetricType.value)
            .asFlow()
            .mapToOneOrNull(dispatcherProvider.io)

    fun getLearnCenterUserMetricFlow(userMetricType: UserMetricType): Flow<LearnCenterUserMetric?> =
        queries.learnCenterUserMetric(userMetricType)
            .asFlow()
            .mapToOneOrNull(dispatcherProvider.io)

    fun getAchievementsUserMetricsListFlow(importanceOrder: Int):
            Flow<List<AchievementsUserMetrics>> =
        queries.achievementsUserMetrics(importanceOrder)
            .asFlow()
            .mapToList(dispatcherProvider.io)

    fun getAchievementsImportantMetricFlow(): Flow<List<AchievementsImportantMetric>> =
        queries.achievementsImportantMetric()
            .asFlow()
            .mapToList(dispatcherProvider.io)

    fun changeMetricCurrentValue(newValue: Int, metricType: UserMetricType) {
        // The new value is widened to Long to match the query's integer binding.
        queries.changeMetricCurrentValue(
            newValue = newValue.toLong(),
            metricType = metricType
        )
    }

    fun getMetricCurrentValue(metricType: UserMetricType): Int =
        queries.selectMetricCurrentValue(metricType)
            .executeAsOneOrNull()
            ?.toInt() ?: 0

}
