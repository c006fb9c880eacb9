/*
 * Declares the leaderboard's data contract. Three flows stream the selected time period, the
 * statistics tabs and the current tab's statistics, and a fourth streams general statistics. The
 * suspend commands load, select, step through and toggle entries, and return only Result<Unit>, so
 * a caller gets success or failure but never the updated data from them. Synchronous getters build
 * navigation bundles, and the message getters return MessageInfo for display.
 */
package de.obviza.shared.domain.data_store.leaderboard

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardWelcomeComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import kotlinx.coroutines.flow.Flow

interface LeaderboardDataStore {

    fun getSelectedTimePeriodListDataFlow(): Flow<LeaderboardTimePeriodItemModel>

    fun getStatisticsTabsListDataFlow(): Flow<List<LeaderboardStatisticTabItemModel>>

    fun getStatisticsDataFlow(): Flow<LeaderboardStatisticTabContentModel>

    fun getShareComponentDataBundle(): Result<DataBundle>

    fun getSchoolSearchDataBundle(): Result<LeaderboardSchoolSearchDataBundle>

    /**
     * Variant of getSchoolSearchDataBundle for a known school: the Int id and the name are
     * required, while referralId is nullable, so a caller without one passes null.
     */
    fun getSchoolSearchDataBundleWithSchoolId(schoolId: Int, schoolName: String, referralId: Int?): Result<LeaderboardSchoolSearchDataBundle>

    fun isUserParent(): Result<Boolean>

    fun getLeaderboardWelcomeComponentDataBundle(showAlways: Boolean): Result<LeaderboardWelcomeComponentDataBundle>

    fun getGeneralStatisticsListDataFlow(): Flow<LeaderboardGeneralStatisticsDataModel>

    suspend fun isReplaceFirstNameEnabled(): Result<Boolean>

    suspend fun setReplaceFirstNameEnabled(enabled: Boolean): Result<Unit>

    /**
     * Each of the four invert methods takes a single statistics model (two take school models, two
     * take user models) and returns Result<Unit>, which carries success or failure but no updated
     * model.
     */
    suspend fun invertMySchoolStatisticsDetails(
        statistics: LeaderboardSchoolStatisticsModel
    ): Result<Unit>

    suspend fun invertUserStatisticsDetails(
        statistics: LeaderboardUserStatisticsModel
    ): Result<Unit>

    suspend fun invertSchoolStatisticsDetails(statistics: LeaderboardSchoolStatisticsModel): Result<Unit>

    suspend fun invertPersonalUserStatisticsDetails(statistics: LeaderboardUserStatisticsModel): Result<Unit>

    suspend fun setShowLeaderboardWelcomeEnabled(enabled: Boolean): Result<Unit>

    suspend fun getTotalCardsCountMessage(): Result<MessageInfo>

    suspend fun getLeaderboardAverageCardsMessage(): Result<MessageInfo>

    suspend fun getParticipantsCountMessage(): Result<MessageInfo>

    suspend fun getDataBundleForShare(): Result<DeeplinkShareShortLinkDataBundle>

    suspend fun loadStatisticsTabs(): Result<Unit>

    /**
     * tab defaults to null, and Kotlin forbids overriding implementations from redeclaring a
     * default value, so a call that leaves out tab passes null to every implementation.
     */
    suspend fun loadStatisticsList(
        position: Int,
        tab: LeaderboardTab? = null
    ): Result<Unit>

    /**
     * Neither step method takes an argument, so the period it moves from is state the
     * implementation keeps between calls.
     */
    suspend fun selectNextTimePeriodItem(): Result<Unit>

    suspend fun selectPreviousTimePeriodItem(): Result<Unit>

    suspend fun selectStatisticsTabItem(tab: LeaderboardTab): Result<Unit>
}
