package de.obviza.shared.domain.interactor.achievements

import de.obviza.shared.domain.data_store.achievements.AchievementsDataStore
import de.obviza.shared.domain.model.achievements.AchievementGroupModel
import kotlinx.coroutines.flow.Flow

/**
 * An interactor that is used to get achievements list.
 */
class AchievementsListFlowInteractor(
  private val achievementsDataStore: AchievementsDataStore
) {
  /**
   * Executes interactor and returns achievements list.
   * @return achievements list flow
   */
  fun exec(): Flow<List<AchievementGroupModel>> = achievementsDataStore.getAchievementsFlow()
}
