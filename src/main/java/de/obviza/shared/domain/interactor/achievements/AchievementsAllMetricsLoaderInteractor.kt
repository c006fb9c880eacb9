package de.obviza.shared.domain.interactor.achievements

import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.model.achievements.bundle.MetricOptionsBundleDataBundle

/**
 * Interactor that is used to load achievements all metrics.
 */
class AchievementsAllMetricsLoaderInteractor(
  private val achievementsDataStore: AchievementsDataStore
) {
  /**
   * Executes interactor and synchronously returns result.
   * @param order order of metrics
   * @return result of achievements all metrics loading
   */
  suspend fun exec(order: Int): Result<MetricOptionsBundleDataBundle> =
    achievementsDataStore.loadAllMetricsList(order)
}
