package de.obviza.shared.domain.interactor.achievements

import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import kotlinx.coroutines.flow.Flow

/**
 * Interactor that is used to get achievements metric header flow.
 */
class AchievementsMetricsHeaderFlowInteractor(
  private val achievementsDataStore: AchievementsDataStore
) {
  /**
   * Executes interactor and returns achievements metric header flow.
   * @return achievements metric header flow
   */
  fun exec(): Flow<List<AchievementsImportantMetricModel>> =
    achievementsDataStore.getMetricsHeaderFlow()
}
