package de.obviza.shared.domain.interactor.achievements

import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.common.FlowDataHolder
import kotlinx.coroutines.flow.Flow

/**
 * Interactor that is used to get achievements all metrics flow.
 */
class AchievementsAllMetricsFlowInteractor(
  private val achievementsDataStore: AchievementsDataStore
) {
  /**
   * Executes interactor and returns achievements all metrics flow.
   * @return achievements all metrics flow
   */
  fun exec(): Flow<FlowDataHolder<List<AchievementsUserMetricModel>>> =
    achievementsDataStore.getAllMetricsFlow()
}
