package de.obviza.shared.domain.interactor.achievements

import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel

/**
 * Interactor that is used to mark achievements metric as favorite one.
 */
class AchievementsMarkMetricFavoriteSetInteractor(
  private val achievementsDataStore: AchievementsDataStore
) {
  /**
   * Executes interactor and returns result of marking metric as favorite.
   * @param metric metric to mark as favorite one.
   * @return result of marking metric as favorite one
   */
  suspend fun exec(metric: AchievementsUserMetricModel, order: Int): Result<Unit> =
    achievementsDataStore.markMetricImportant(metric, order)
}
