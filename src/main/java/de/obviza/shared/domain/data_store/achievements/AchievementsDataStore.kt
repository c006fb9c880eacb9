/*
 * Declares the achievements data contract: observable streams of achievement groups, of every user
 * metric wrapped in FlowDataHolder, and of header metrics. Alongside them are suspend operations
 * that report outcomes through Result: building a link bundle for one achievement, marking a
 * metric important at an order, and loading metric options for an order.
 */
package de.obviza.shared.domain.data_store.achievements

import de.obviza.shared.domain.model.achievements.AchievementGroupModel
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.achievements.bundle.MetricOptionsBundleDataBundle
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import kotlinx.coroutines.flow.Flow

interface AchievementsDataStore {
    fun getAchievementsFlow(): Flow<List<AchievementGroupModel>>
    suspend fun getAchievementLinkDataBundle(
        achievement: AchievementModel
    ): Result<DataBundle>

    fun getAllMetricsFlow(): Flow<FlowDataHolder<List<AchievementsUserMetricModel>>>

    fun getMetricsHeaderFlow(): Flow<List<AchievementsImportantMetricModel>>

    /**
     * The same order value type is also taken by loadAllMetricsList, so a caller can pass one
     * position to both calls.
     */
    suspend fun markMetricImportant(metric: AchievementsUserMetricModel, order: Int): Result<Unit>

    suspend fun loadAllMetricsList(order: Int): Result<MetricOptionsBundleDataBundle>
}
