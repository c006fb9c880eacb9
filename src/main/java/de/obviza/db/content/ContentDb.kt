/*
 * Gives callers the content database, which pairs one SqlDriver with eighteen column adapters and
 * exposes twenty-five query groups. Callers get an instance through the companion's invoke and
 * read the schema through Schema. The inherited Transacter methods group calls across several
 * query groups into one transaction. Both companion members forward to the schema and newInstance
 * extensions on KClass<ContentDb> in the content.shared package, so the interface itself names no
 * implementing class.
 */
package de.obviza.db.content

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import de.obviza.data.AchievementEntity
import de.obviza.data.AchievementEventEntity
import de.obviza.data.AchievementEventQueries
import de.obviza.data.AchievementGroupEntity
import de.obviza.data.AchievementGroupQueries
import de.obviza.data.AchievementMediaEntity
import de.obviza.data.AchievementMediaQueries
import de.obviza.data.AchievementQueries
import de.obviza.data.BannerEntity
import de.obviza.data.BannerQueries
import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardActivationStatusQueries
import de.obviza.data.CardAnnotationQueries
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardHistoryQueries
import de.obviza.data.CardLearningProgressEntity
import de.obviza.data.CardLearningProgressQueries
import de.obviza.data.CardQueries
import de.obviza.data.PhaseEntity
import de.obviza.data.PhaseQueries
import de.obviza.data.PracticeStarRewardEntity
import de.obviza.data.PracticeStarRewardQueries
import de.obviza.data.PurchaseQueries
import de.obviza.data.ScoreBoardEntity
import de.obviza.data.ScoreBoardQueries
import de.obviza.data.TeltetecPenQueries
import de.obviza.data.SubjectEntity
import de.obviza.data.SubjectMetadataQueries
import de.obviza.data.SubjectQueries
import de.obviza.data.SyncJobEntity
import de.obviza.data.SyncJobQueries
import de.obviza.data.TestCardQueries
import de.obviza.data.TestEntity
import de.obviza.data.TestQueries
import de.obviza.data.TestResultEntity
import de.obviza.data.TestResultQueries
import de.obviza.data.TranslationQueries
import de.obviza.data.UnitEntity
import de.obviza.data.UnitQueries
import de.obviza.data.UserMetricEntity
import de.obviza.data.UserMetricPreferencesEntity
import de.obviza.data.UserMetricPreferencesQueries
import de.obviza.data.UserMetricQueries
import de.obviza.db.content.shared.newInstance
import de.obviza.db.content.shared.schema
import kotlin.Unit

interface ContentDb: Transacter {
    companion object {
        /**
         * Schema is a getter, not a stored value, so each read asks the shared extension again;
         * pass it a driver to create the content tables or to migrate them.
         */
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = ContentDb::class.schema

        /**
         * As an operator invoke, this lets callers write ContentDb(driver, ...) as if it were a
         * constructor; all nineteen arguments are required and none has a default.
         */
        operator fun invoke(
            driver: SqlDriver,
            achievementEntityAdapter: AchievementEntity.Adapter,
            achievementEventEntityAdapter: AchievementEventEntity.Adapter,
            achievementGroupEntityAdapter: AchievementGroupEntity.Adapter,
            achievementMediaEntityAdapter: AchievementMediaEntity.Adapter,
            bannerEntityAdapter: BannerEntity.Adapter,
            cardActivationStatusEntityAdapter: CardActivationStatusEntity.Adapter,
            cardHistoryEntityAdapter: CardHistoryEntity.Adapter,
            cardLearningProgressEntityAdapter: CardLearningProgressEntity.Adapter,
            phaseEntityAdapter: PhaseEntity.Adapter,
            practiceStarRewardEntityAdapter: PracticeStarRewardEntity.Adapter,
            scoreBoardEntityAdapter: ScoreBoardEntity.Adapter,
            subjectEntityAdapter: SubjectEntity.Adapter,
            syncJobEntityAdapter: SyncJobEntity.Adapter,
            testEntityAdapter: TestEntity.Adapter,
            testResultEntityAdapter: TestResultEntity.Adapter,
            unitEntityAdapter: UnitEntity.Adapter,
            userMetricEntityAdapter: UserMetricEntity.Adapter,
            userMetricPreferencesEntityAdapter: UserMetricPreferencesEntity.Adapter
        ): ContentDb {
            // Arguments are passed on by position, so this list has to stay in the same order as
            // newInstance's parameters whenever an adapter is added or removed.
            return ContentDb::class.newInstance(
                driver,
                achievementEntityAdapter,
                achievementEventEntityAdapter,
                achievementGroupEntityAdapter,
                achievementMediaEntityAdapter,
                bannerEntityAdapter,
                cardActivationStatusEntityAdapter,
                cardHistoryEntityAdapter,
                cardLearningProgressEntityAdapter,
                phaseEntityAdapter,
                practiceStarRewardEntityAdapter,
                scoreBoardEntityAdapter,
                subjectEntityAdapter,
                syncJobEntityAdapter,
                testEntityAdapter,
                testResultEntityAdapter,
                unitEntityAdapter,
                userMetricEntityAdapter,
                userMetricPreferencesEntityAdapter
            )
        }
    }

    /**
     * Each query group is an abstract read-only property. Eighteen of the twenty-five have a
     * matching adapter parameter in invoke; the rest, such as cardQueries, purchaseQueries and
     * translationQueries, have none.
     */
    val achievementEventQueries: AchievementEventQueries
    val achievementGroupQueries: AchievementGroupQueries
    val achievementMediaQueries: AchievementMediaQueries
    val achievementQueries: AchievementQueries
    val bannerQueries: BannerQueries
    val cardActivationStatusQueries: CardActivationStatusQueries
    val cardAnnotationQueries: CardAnnotationQueries
    val cardHistoryQueries: CardHistoryQueries
    val cardLearningProgressQueries: CardLearningProgressQueries
    val cardQueries: CardQueries
    val phaseQueries: PhaseQueries
    val practiceStarRewardQueries: PracticeStarRewardQueries
    val purchaseQueries: PurchaseQueries
    val scoreBoardQueries: ScoreBoardQueries
    val teltetecPenQueries: TeltetecPenQueries
    val subjectMetadataQueries: SubjectMetadataQueries
    val subjectQueries: SubjectQueries
    val syncJobQueries: SyncJobQueries
    val testCardQueries: TestCardQueries
    val testQueries: TestQueries
    val testResultQueries: TestResultQueries
    val translationQueries: TranslationQueries
    val unitQueries: UnitQueries
    val userMetricPreferencesQueries: UserMetricPreferencesQueries
    val userMetricQueries: UserMetricQueries
}
