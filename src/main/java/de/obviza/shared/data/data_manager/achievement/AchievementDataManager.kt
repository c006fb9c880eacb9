/*
 * Manages stored achievements: it builds achievement entities, saves or deletes them as sync
 * results, and answers reward and state queries as values or flows. Each sync save writes the
 * translations, then the achievement, then removes the pending GET sync job, all in one database
 * transaction on the IO dispatcher, so a failure rolls back all three. The list save first tries
 * one transaction for every item and, if that fails, retries each item in its own transaction.
 * Reads that show text pass the language code current at the time of the call.
 */
package de.obviza.shared.data.data_manager.achievement

import de.obviza.data.AchievementData
import de.obviza.data.AchievementEntity
import de.obviza.data.AchievementsData
import de.obviza.data.RewardAchievementData
import de.obviza.data.TranslationEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.AchievementDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TranslationDao
import de.obviza.shared.data.db.factory.AchievementFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.get

class AchievementDataManager(
    private val syncJobDao: SyncJobDao,
    private val achievementDao: AchievementDao,
    private val translationDao: TranslationDao,
    private val languageManager: LanguageManager,
    private val achievementFactory: AchievementFactory,
) {
    /**
     * Only passes its arguments to the factory and stores nothing; to persist the entity, hand it
     * to saveAchievementSyncJob or saveAchievementSyncJobsList.
     */
    fun generateAchievement(
        achievementId: String,
        groupId: String,
        isActive: Boolean,
        isAchieved: Boolean,
        achievementType: AchievementType,
        rulePercentProgress: Double,
        nameTextId: String,
        descriptionTextId: String,
        stateTextId: String,
        deeplink: String?,
        iconId: String,
        sortOrder: Int,
        modifiedOn: Long,
        reward: AchievementReward?,
    ): AchievementEntity =
        achievementFactory.generateAchievement(
            achievementId,
            groupId,
            isActive,
            isAchieved,
            achievementType,
            rulePercentProgress,
            nameTextId,
            descriptionTextId,
            stateTextId,
            deeplink,
            iconId,
            sortOrder,
            modifiedOn,
            reward,
        )

    /**
     * Returns the transaction outcome as a Result, so callers see a failure there rather than a
     * thrown exception.
     */
    suspend fun saveAchievementSyncJob(
        achievement: AchievementEntity,
        translations: List<TranslationEntity>,
    ): Result<Unit> = tryTransactionWithContext(
        transacter = _DiInjectorCore.shared.get<ContentDb>(),
        coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        inTransaction = {
            performAchievementSyncJobSave(achievement, translations)
            afterCommit {}

            afterRollback {
                // Only logs; the error itself reaches the caller through the returned Result.
                debugPrint { "failed to update achievement via sync " }
            }
        },
    )

    /**
     * The single batch transaction is all or nothing, so one bad item rolls back every other item
     * in the list.
     */
    suspend fun saveAchievementSyncJobsList(
        achievementWithTranslationsList: List<Pair<AchievementEntity, List<TranslationEntity>>>,
    ): Result<Unit> = tryTransactionWithContext(
        transacter = _DiInjectorCore.shared.get<ContentDb>(),
        coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        inTransaction = {
            achievementWithTranslationsList.forEach { achievementWithTranslations ->
                performAchievementSyncJobSave(
                    achievementWithTranslations.first,
                    achievementWithTranslations.second,
                )
            }
            afterCommit {}

            afterRollback {
                // A rollback here is followed by the per-item retry below, so this log does not
                // mean the whole list is lost.
                debugPrint { "failed to update achievement via sync " }
            }
        },
    ).recoverCatching {
        // If the batch transaction fails, save each achievement in its own transaction.
        achievementWithTranslationsList.map { achievementWithTranslations ->
            saveAchievementSyncJob(
                achievementWithTranslations.first,
                achievementWithTranslations.second,
            )
        }.forEach { it.getOrThrow() }
    }

    /**
     * Opens no transaction of its own, so callers must wrap it in one. Otherwise a crash between
     * the steps could keep the achievement while its sync job stays pending. Translations are
     * written before the achievement that points to their text ids.
     */
    private fun performAchievementSyncJobSave(
        achievement: AchievementEntity,
        translations: List<TranslationEntity>,
    ) {
        translations.forEach(translationDao::saveTranslation)
        achievementDao.saveAchievement(achievement)
        syncJobDao.deleteJob(
            contentId = achievement.id,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.ACHIEVEMENTS,
        )
    }

    fun getModificationDateById(id: String): Long? = achievementDao.getModificationDateById(id)

    /**
     * Removes the achievement, its translations and its pending DELETE sync job in one
     * transaction. The text ids are read first because they can no longer be looked up once the
     * achievement row is deleted.
     */
    suspend fun deleteAchievementSyncJob(contentId: String): Result<Unit> =
        tryTransactionWithContext(
            transacter = _DiInjectorCore.shared.get<ContentDb>(),
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
            inTransaction = {
                achievementDao.getAchievementTextIdsById(contentId)
                    .forEach {
                        // Each id from the achievement's text ids is removed from the translation
                        // table.
                        translationDao.deleteById(it)
                    }
                achievementDao.deleteById(contentId)
                syncJobDao.deleteJob(
                    contentId = contentId,
                    contentOperationType = ContentOperationType.DELETE,
                    requestOperationType = RequestOperationType.GET,
                    contentType = ContentType.ACHIEVEMENTS,
                )
                afterCommit {}
                afterRollback {}
            },
        )

    /**
     * The language code is read once here, so the returned flow keeps that language even if the
     * current language changes later.
     */
    fun getAchievementsDataFlow(): Flow<List<AchievementsData>> =
        achievementDao.getAchievementsDataFlow(
            languageIsoCode = languageManager.currentLanguage.code,
        )

    /**
     * Treats the granted LEADERBOARD reward as the sign that the first practice is finished, so
     * both depend on that one reward flag.
     */
    fun isFirstPracticeFinished(): Boolean =
        achievementDao.isAchievementRewardGranted(
            reward = AchievementReward.LEADERBOARD,
        )

    fun getFirstPracticeFinishedDataFlow(): Flow<Boolean> =
        achievementDao.getAchievementRewardGrantedDataFlow(
            reward = AchievementReward.LEADERBOARD,
        )

    /**
     * Marks achievements by their reward rather than by id. The DAO decides which rows match that
     * reward.
     */
    fun setAchievementAchievedByReward(reward: AchievementReward) {
        achievementDao.setAchievementAchievedByReward(reward)
    }

    fun isAchievementRewardGranted(reward: AchievementReward): Boolean =
        achievementDao.isAchievementRewardGranted(reward)

    fun getAchievementRewardGrantedDataFlow(reward: AchievementReward): Flow<Boolean> =
        achievementDao.getAchievementRewardGrantedDataFlow(reward)

    fun getAchievementRewardsDataFlow(): Flow<List<AchievementReward>> =
        achievementDao.getAchievementRewardsDataFlow()

    /**
     * Returns null when the DAO finds nothing for this reward; the text comes in the current
     * language.
     */
    fun getAchievementByReward(reward: AchievementReward): RewardAchievementData? =
        achievementDao.getAchievementByReward(
            reward = reward,
            languageIsoCode = languageManager.currentLanguage.code,
        )

    fun getAchievementByAchievementId(achievementId: String): AchievementData? =
        achievementDao.getAchievementByAchievementId(
            achievementId = achievementId,
            languageIsoCode = languageManager.currentLanguage.code,
        )

    /**
     * Answers from the DAO at the time of the call, not as a flow.
     */
    fun checkAchievementsExist(): Boolean = achievementDao.checkAchievementsExist()

    fun checkAvatarAchievementsExist(): Boolean =
        achievementDao.checkAvatarAchievementsExist()

    fun isAchievementAchievedAndActive(achievementId: String): Boolean =
        achievementDao.isAchievementAchievedAndActive(achievementId)
}
