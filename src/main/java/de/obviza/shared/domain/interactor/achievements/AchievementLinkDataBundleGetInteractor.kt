package de.obviza.shared.domain.interactor.achievements

import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Interactor that is used for loading an achievements link data bundle.
 */
class AchievementLinkDataBundleGetInteractor(
  private val achievementsDataStore: AchievementsDataStore
) {
  /**
   * Executes interactor and synchronously returns result.
   * @param achievement achievement model for loading bundle
   * @return result of loading
   */
  suspend fun exec(achievement: AchievementModel): Result<DataBundle> =
    achievementsDataStore.getAchievementLinkDataBundle(achievement)
}
