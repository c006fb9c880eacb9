/*
 * Grants practice-related achievement rewards and exposes a flow that reports whether the first
 * practice has finished. updatePracticeAchievements runs the games step and then the leaderboard
 * step, in that order. Each step returns early if its reward is already granted. Otherwise it
 * saves an achievement event and, only if that save succeeds, marks the reward as granted and
 * raises the completed-achievements metric by one. An exception thrown in the first step stops the
 * run before the second step and is returned as a failed Result.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementEventDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.domain.model.enums.AchievementEventType
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.UserMetricType
import de.obviza.shared.domain.repository.UserFlagsRepository

import kotlinx.coroutines.flow.Flow

class UserFlagsRepositoryImpl(
    private val achievementDataManager: AchievementDataManager,
    private val achievementEventDataManager: AchievementEventDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val userMetricDataManager: UserMetricDataManager
) : UserFlagsRepository {

    companion object {
        /**
         * This is the number of practiced cards needed before the games reward is granted.
         */
        const val CARDS_PRACTICED_50 = 50
    }

    override fun getFirstPracticeFinishedDataFlow(): Flow<Boolean> =
        achievementDataManager.getFirstPracticeFinishedDataFlow()

    /**
     * A failed Result from saveAchievementEvent is not thrown, so it does not stop the leaderboard
     * step. Only exceptions end the run early.
     */
    override suspend fun updatePracticeAchievements(): Result<Unit> {
        try {
            saveGamesAchievementEvent()
        } catch (e: Throwable) {
            return Result.failure(e)
        }

        try {
            saveLeaderboardAchievementEvent()
        } catch (e: Throwable) {
            return Result.failure(e)
        }

        return Result.success(Unit)
    }

    private suspend fun saveGamesAchievementEvent() {
        val isGameAchievementRewarded =
            achievementDataManager.isAchievementRewardGranted(AchievementReward.GAMES)
        val practicedCardsCount = learningProgressDataManager.getPracticedCardsCount()
        // For example, a count of 49 returns at once, while a count of 50 with the reward not yet
        // granted goes on to save the event.
        if (practicedCardsCount < CARDS_PRACTICED_50 || isGameAchievementRewarded) return

        // If the save fails, the reward stays ungranted, so the event is tried again on the next
        // call.
        achievementEventDataManager.saveAchievementEvent(
            eventType = AchievementEventType.PRACTICED_50_CARDS
        ).onSuccess {
            achievementDataManager.setAchievementAchievedByReward(AchievementReward.GAMES)
            updateCompletedAchievementsMetric()
        }
    }

    private suspend fun saveLeaderboardAchievementEvent() {
        // Unlike the games step, this step has no count condition, so the first call made while
        // the reward is ungranted saves the event.
        if (achievementDataManager.isAchievementRewardGranted(AchievementReward.LEADERBOARD)) return

        achievementEventDataManager.saveAchievementEvent(
            eventType = AchievementEventType.FINISHED_FIRST_PRACTICE
        ).onSuccess {
            achievementDataManager.setAchievementAchievedByReward(AchievementReward.LEADERBOARD)
            updateCompletedAchievementsMetric()
        }
    }

    /**
     * The metric is read and then written back one higher, for example from 2 to 3, once for each
     * reward newly granted in this run.
     */
    private fun updateCompletedAchievementsMetric() {
        val currentCompletedAchievements =
            userMetricDataManager.getMetricCurrentValue(UserMetricType.ACHIEVEMENT_COMPLETED)

        userMetricDataManager.changeMetricCurrentValue(
            currentCompletedAchievements + 1,
            UserMetricType.ACHIEVEMENT_COMPLETED
        )
    }
}
