/*
 * Supplies the learn center screen. Four flows stream the header, the user, the subject list and
 * an optional action, and a plain Boolean reports the header mode. Most other members build
 * navigation data bundles, for subjects, achievements, avatars, the book shop, the pen training
 * and the leaderboard, and each is wrapped in Result so that callers must check for failure. A few
 * suspend calls redeem a free subject, fetch the immediate-action and info-dialog bundles and
 * store a reminder choice.
 */
package de.obviza.shared.domain.data_store.learn_center

import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearnCenterActionId
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterActionModel
import de.obviza.shared.domain.model.learn_center.LearnCenterHeaderModel
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.model.learn_center.LearnCenterUserModel
import kotlinx.coroutines.flow.Flow

interface LearnCenterDataStore {

    @Suppress("INAPPLICABLE_JVM_NAME")
    val alwaysShowHeaderMode: Boolean
        @JvmName("alwaysShowHeaderModeValue") get() = getAlwaysShowHeaderMode()
    fun getAlwaysShowHeaderMode(): Boolean

    @Suppress("INAPPLICABLE_JVM_NAME")
    val learnCenterHeaderModelFlow: Flow<LearnCenterHeaderModel>
        @JvmName("learnCenterHeaderModelFlowValue") get() = getLearnCenterHeaderModelFlow()
    fun getLearnCenterHeaderModelFlow(): Flow<LearnCenterHeaderModel>
    @Suppress("INAPPLICABLE_JVM_NAME")
    val learnCenterUserModelFlow: Flow<LearnCenterUserModel>
        @JvmName("learnCenterUserModelFlowValue") get() = getLearnCenterUserModelFlow()
    fun getLearnCenterUserModelFlow(): Flow<LearnCenterUserModel>
    @Suppress("INAPPLICABLE_JVM_NAME")
    val learnCenterSubjectFlow: Flow<List<LearnCenterSubjectModel>>
        @JvmName("learnCenterSubjectFlowValue") get() = getLearnCenterSubjectFlow()
    fun getLearnCenterSubjectFlow(): Flow<List<LearnCenterSubjectModel>>
    @Suppress("INAPPLICABLE_JVM_NAME")
    val learnCenterActionDataFlow: Flow<LearnCenterActionModel?>
        @JvmName("learnCenterActionDataFlowValue") get() = getLearnCenterActionDataFlow()
    fun getLearnCenterActionDataFlow(): Flow<LearnCenterActionModel?>

    fun getSubjectDataBundle(subject: LearnCenterSubjectModel): Result<DataBundle>

    fun dismissBanner(bannerId: LearnCenterBannerId): Result<Unit>

    fun getTeltetecPenTrainingDataBundle(): Result<TeltetecPenConnectionDataBundle>
    fun getAchievementsDataBundle(): Result<AchievementsDataBundle>
    fun getAddBookDataBundle(): Result<ShopBooksSearchDataBundle>
    fun getAvatarsDataBundle(): Result<AvatarsDataBundle>
    /**
     * Takes the whole subject model rather than an id, as getSubjectDataBundle does.
     */
    fun getBuyTrialSubjectDataBundle(subject: LearnCenterSubjectModel): Result<DataBundle>

    /**
     * Returns a MessageInfoDataBundle rather than Unit, so a successful redemption hands the
     * caller a message bundle; LibraryHomeDataStore declares the same signature.
     */
    suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle>

    suspend fun getImmediateActionDataBundle(): Result<DataBundle>

    fun getLeaderboardDataBundle(): Result<LeaderboardDataBundle>

    fun getLeaderboardSchoolSearchDataBundle(): Result<LeaderboardSchoolSearchDataBundle>

    fun getLearnCenterActionDataBundle(actionId: LearnCenterActionId): Result<DataBundle>

    suspend fun getLearnCenterInfoDialogDataBundle(): Result<DataBundle>

    /**
     * Synchronous and returns only Result<Unit>, so a caller learns nothing beyond success or
     * failure.
     */
    fun updateEventUserProperty(): Result<Unit>

    suspend fun setDoNotRemindLeaderboardUnlocked(): Result<Unit>

}
