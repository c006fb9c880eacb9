/*
 * Wraps the generated achievement queries of the content database: it writes and deletes
 * achievement rows, answers one-off reads synchronously on the caller's thread, and exposes
 * reactive reads as Flows. The Flow variants re-run their query whenever SQLDelight reports a
 * change to the tables involved, and they map results on the injected IO dispatcher. The blocking
 * methods execute immediately. A missing row becomes null, false or an empty list, depending on
 * the method.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrDefault
import de.obviza.data.AchievementData
import de.obviza.data.AchievementEntity
import de.obviza.data.AchievementsData
import de.obviza.data.RewardAchievementData
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AchievementDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {

    private val queries = contentDb.achievementQueries

    fun saveAchievement(achievement: AchievementEntity) {
        queries.insert(achievement)
    }

    fun getModificationDateById(id: String): Long? {
        // Null when no row with this id exists; executeAsOneOrNull throws if more than one row
        // matches.
        return queries.getModificationDateById(id).executeAsOneOrNull()
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun getAchievementTextIdsById(id: String): List<String> {
        // Collects the name, description and state text ids from the single row in that fixed
        // order; with no row the result is an empty list rather than null.
        return queries.selectAchievementGroupTextIds(id).executeAsOneOrNull()?.let {
            listOf(it.nameTextId, it.descriptionTextId, it.stateTextId)
        } ?: listOf()
    }

    fun getAchievementsDataFlow(languageIsoCode: String): Flow<List<AchievementsData>> =
        queries.achievementsData(languageIsoCode).asFlow().mapToList(dispatcherProvider.io)

    fun isAchievementRewardGranted(reward: AchievementReward): Boolean =
        queries.isAchievementRewardGranted(reward).executeAsOneOrNull() ?: false

    fun getAchievementRewardGrantedDataFlow(reward: AchievementReward): Flow<Boolean> =
        queries.isAchievementRewardGranted(reward).asFlow()
            .mapToOneOrDefault(false, dispatcherProvider.io)

    fun getAchievementRewardsDataFlow(): Flow<List<AchievementReward>> =
        queries.selectAchievementRewards().asFlow()
            .mapToList(dispatcherProvider.io)
            .map { it.mapNotNull { it.reward } }

    fun getAchievementByReward(
        reward: AchievementReward,
        languageIsoCode: String
    ): RewardAchievementData? {
        return queries.rewardAchievementData(languageIsoCode, reward).executeAsOneOrNull()
    }

    fun getAchievementByAchievementId(
        achievementId: String,
        languageIsoCode: String
    ): AchievementData? {
        return queries.achievementData(languageIsoCode, achievementId).executeAsOneOrNull()
    }

    /** Marks the achievement with the provided [reward] as achieved. */
    fun setAchievementAchievedByReward(reward: AchievementReward) {
        queries.setAchievementAchievedByReward(reward)
    }

    fun checkAchievementsExist(): Boolean {
        return queries.achievementsExist().executeAsOneOrNull() ?: false
    }

    fun checkAvatarAchievementsExist(): Boolean = queries
        .avatarAchievementsExist(AchievementType.AVATAR)
        .executeAsOneOrNull() ?: false

    fun isAchievementAchievedAndActive(achievementId: String): Boolean {
        // executeAsOne throws when the query yields no row, unlike the other checks here, which
        // default to false.
        return queries.isAchievementAchievedAndActive(achievementId).executeAsOne()
    }
}
