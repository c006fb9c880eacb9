/*
 * Records earned practice stars, sums today's stars and the unconsumed ones, marks stars consumed,
 * and purges consumed rewards older than a given day start.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.PracticeStarRewardEntity
import de.obviza.db.content.ContentDb

class PracticeStarRewardDao(contentDb: ContentDb) {

    private val queries = contentDb.practiceStarRewardQueries

    fun savePracticeStarReward(practiceStarReward: PracticeStarRewardEntity) {
        queries.insert(practiceStarReward)
    }

    /**
     * A null SUM, which SQL returns when no rows match, becomes 0.
     */
    fun getTodayEarnedStarsCount(dayStartInMillis: Long): Int =
        queries.selectTodayEarnedStarsCount(dayStartInMillis).executeAsOne().SUM?.toInt() ?: 0

    /**
     * A null total is likewise reported as 0.
     */
    fun getTotalUnconsumedStars(): Int =
        queries.selectAvailableStarsCount().executeAsOne().totalUnconsumedStars?.toInt() ?: 0

    fun consumeStar() =
        queries.consumeStar()

    fun deleteConsumedRewardsBeforeDate(dayStartInMillis: Long) {
        queries.deleteConsumedRewards(dayStartInMillis)
    }


}
