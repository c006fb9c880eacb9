package de.obviza.shared.data.data_manager.game

import de.obviza.data.PracticeStarRewardEntity
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.PracticeStarRewardDao
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.GameType

class GameAccessDataManager(
    private val cardDao: CardDao,
    private val practiceStarRewardDao: PracticeStarRewardDao,
    private val userSettingsManager: UserSettingsManager,
    private val dateTimeManager: DateTimeManager
) {
    /**
     * Updates the stars reward based on the number of practiced cards today.
     *
     * @return The number of newly earned stars that fit into the free star slots.
     */
    fun updateStarsReward(): Int {
        // Today is the span from local midnight to now.
        val currentTime = dateTimeManager.currentTimeInMillis()
        val currentTimeMidnight = dateTimeManager.getMidnight(currentTime)

        val practicedCardsToday = cardDao.getPracticedTodayCards(currentTimeMidnight, currentTime)

        val availableStars = practiceStarRewardDao.getTotalUnconsumedStars()
        val earnedStarsToday = practiceStarRewardDao.getTodayEarnedStarsCount(currentTimeMidnight)

        val expectedStarsPerToday = getStarsReward(practicedCardsToday)
        // Stays within 0..MAX_STARS_COUNT even if the stored total is outside that range.
        val freeStarSlots = (MAX_STARS_COUNT - availableStars).coerceIn(0..MAX_STARS_COUNT)

        // Only stars not yet granted today are added, so repeated calls never duplicate a reward.
        // For 25 cards (2 stars) with 1 already earned, this is 1.
        val additionalStarsRequired = (expectedStarsPerToday - earnedStarsToday).coerceAtLeast(0)
        // Stars beyond the free slots are still saved but counted as overflow. With 3 additional
        // stars and 2 free slots, overflow is 1 and 2 are returned.
        val overflowStarsAmount = (additionalStarsRequired - freeStarSlots).coerceAtLeast(0)

        if (additionalStarsRequired > 0) {
            practiceStarRewardDao.savePracticeStarReward(
                PracticeStarRewardEntity(
                    starsCount = additionalStarsRequired,
                    consumedStarsCount = overflowStarsAmount,
                    earnDate = currentTime
                ),
            )

            return additionalStarsRequired.coerceAtMost(freeStarSlots)
        }

        return 0
    }

    /**
     * Checks if a star is required for the given game type.
     *
     * @param gameType The type of game.
     * @return True if a star is required, false otherwise.
     */
    fun isStarRequired(gameType: GameType): Boolean {
        return when (gameType) {
            // Continuing a saved 2048 game costs no star. Only starting a new one does.
            GameType.GAME_2048 -> userSettingsManager.game2048Save.isBlank()
            GameType.TRUE_FALSE -> false
            GameType.WORD_MATCH -> false
        }
    }

    /**
     * Resets the stars consumed yesterday.
     */
    fun resetYesterdayConsumedStars() {
        val currentTime = dateTimeManager.currentTimeInMillis()
        val currentTimeMidnight = dateTimeManager.getMidnight(currentTime)

        // Removes consumed rewards created before today's midnight.
        practiceStarRewardDao.deleteConsumedRewardsBeforeDate(currentTimeMidnight)
    }

    /**
     * Consumes a star.
     */
    fun consumeStar() {
        practiceStarRewardDao.consumeStar()
    }

    /**
     * Retrieves the total stars count.
     *
     * @return The total stars count.
     */
    fun getStarsCount(): Int = practiceStarRewardDao.getTotalUnconsumedStars()

    /**
     * Calculates the stars reward based on the number of cards practiced.
     *
     * @param cardsPracticed The number of cards practiced.
     * @return The number of stars awarded.
     */
    private fun getStarsReward(cardsPracticed: Int): Int {
        // Thresholds are checked from highest to lowest. For example, 19 cards gives 1 star and 50
        // or more gives 3.
        return when {
            cardsPracticed >= THIRD_STAR_CARDS_COUNT_CONDITION -> 3
            cardsPracticed >= SECOND_STAR_CARDS_COUNT_CONDITION -> 2
            cardsPracticed >= FIRST_STAR_CARDS_COUNT_CONDITION -> 1
            else -> 0
        }
    }

    companion object {
        private const val MAX_STARS_COUNT = 3
        private const val FIRST_STAR_CARDS_COUNT_CONDITION = 5
        private const val SECOND_STAR_CARDS_COUNT_CONDITION = 20
        private const val THIRD_STAR_CARDS_COUNT_CONDITION = 50
    }
}
