package de.obviza.shared.di.module.feature.active_user

import app.cash.sqldelight.EnumColumnAdapter
import de.obviza.data.AchievementEntity
import de.obviza.data.AchievementEventEntity
import de.obviza.data.AchievementGroupEntity
import de.obviza.data.AchievementMediaEntity
import de.obviza.data.BannerEntity
import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.data.PhaseEntity
import de.obviza.data.PracticeStarRewardEntity
import de.obviza.data.ScoreBoardEntity
import de.obviza.data.SubjectEntity
import de.obviza.data.SyncJobEntity
import de.obviza.data.TestEntity
import de.obviza.data.TestResultEntity
import de.obviza.data.UnitEntity
import de.obviza.data.UserMetricEntity
import de.obviza.data.UserMetricPreferencesEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core._named
import de.obviza.shared.data.db.adapters.BannerIdToStringColumnAdapter
import de.obviza.shared.data.db.adapters.CardMetadataToStringColumnAdapter
import de.obviza.shared.data.db.adapters.IntToLongColumnAdapter
import de.obviza.shared.data.db.adapters.LearningProgressToStringColumnAdapter
import de.obviza.shared.data.db.adapters.StringListToStringColumnAdapter
import de.obviza.shared.data.db.content.dao.AchievementDao
import de.obviza.shared.data.db.content.dao.AchievementEventDao
import de.obviza.shared.data.db.content.dao.AchievementGroupDao
import de.obviza.shared.data.db.content.dao.AchievementMediaDao
import de.obviza.shared.data.db.content.dao.BannerDao
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.content.dao.PracticeStarRewardDao
import de.obviza.shared.data.db.content.dao.PurchaseDao
import de.obviza.shared.data.db.content.dao.ScoreBoardDao
import de.obviza.shared.data.db.content.dao.TeltetecPenDao
import de.obviza.shared.data.db.content.dao.SubjectDao
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.content.dao.TranslationDao
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.content.dao.UserMetricDao
import de.obviza.shared.data.db.content.dao.UserMetricPreferencesDao
import de.obviza.shared.di.module.platformSqlDriverFactoryScoped
import de.obviza.shared.domain.model.enums.AchievementEventType
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserInputType
import de.obviza.shared.domain.model.enums.UserMetricType
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf

/**
 * Registers the content database and its DAOs for one scope. Only the SQL driver is keyed by the
 * scope name, so several instances of this module with different scope strings can each bring
 * their own driver.
 */
class ActiveUserModule(private val scope: String) : DependencyModuleDefinition() {
    private fun Module.database() {
        // Registers the driver for this scope with the ContentDb schema. The ContentDb single
        // below fetches it with _named(scope), so both must use the same scope string or ContentDb
        // cannot be resolved.
        platformSqlDriverFactoryScoped(scope, ContentDb.Schema)
        // EnumColumnAdapter stores an enum constant by its name and reads it back with valueOf.
        // Renaming or removing a LearningDirection constant makes existing rows fail to decode.
        factory<CardActivationStatusEntity.Adapter> {
            CardActivationStatusEntity.Adapter(
                directionAdapter = EnumColumnAdapter<LearningDirection>(),
            )
        }
        factory<TestEntity.Adapter> {
            TestEntity.Adapter(
                learningDirectionAdapter = EnumColumnAdapter<LearningDirection>(),
                totalCardsAdapter = IntToLongColumnAdapter()
            )
        }
        // Previous and next box and learning progress use the same adapter types on both sides, so
        // a stored history row can be compared with the card's current progress.
        factory<CardHistoryEntity.Adapter> {
            CardHistoryEntity.Adapter(
                previousBoxAdapter = IntToLongColumnAdapter(),
                nextBoxAdapter = IntToLongColumnAdapter(),
                changeReasonAdapter = EnumColumnAdapter<ChangeReason>(),
                learningDirectionAdapter = EnumColumnAdapter<LearningDirection>(),
                userInputAdapter = EnumColumnAdapter<UserInputType>(),
                previousLearningProgressAdapter = LearningProgressToStringColumnAdapter(),
                nextLearningProgressAdapter = LearningProgressToStringColumnAdapter(),
                cardMetadataAdapter = CardMetadataToStringColumnAdapter()
            )
        }
        // This table has four enum columns stored by constant name. Renaming a constant in
        // ContentType, JobState, RequestOperationType or ContentOperationType breaks reading
        // stored sync jobs.
        factory<SyncJobEntity.Adapter> {
            SyncJobEntity.Adapter(
                contentTypeAdapter = EnumColumnAdapter<ContentType>(),
                numberOfItemsAdapter = IntToLongColumnAdapter(),
                jobStateAdapter = EnumColumnAdapter<JobState>(),
                requestOperationTypeAdapter = EnumColumnAdapter<RequestOperationType>(),
                operationTypeAdapter = EnumColumnAdapter<ContentOperationType>()
            )
        }
        factory<CardLearningProgressEntity.Adapter> {
            CardLearningProgressEntity.Adapter(
                boxAdapter = IntToLongColumnAdapter(),
            )
        }
        factory<PhaseEntity.Adapter> {
            PhaseEntity.Adapter(
                orderAdapter = IntToLongColumnAdapter(),
                totalUnitsAdapter = IntToLongColumnAdapter(),
                passedUnitsAdapter = IntToLongColumnAdapter(),
            )
        }
        factory<TestResultEntity.Adapter> {
            TestResultEntity.Adapter(
                phaseCompletedAdapter = IntToLongColumnAdapter(),
                cardsAdapter = IntToLongColumnAdapter(),
            )
        }
        factory<UnitEntity.Adapter> {
            UnitEntity.Adapter(
                orderAdapter = IntToLongColumnAdapter(),
            )
        }
        factory<BannerEntity.Adapter> {
            BannerEntity.Adapter(
                idAdapter = BannerIdToStringColumnAdapter(),
            )
        }
        factory<ScoreBoardEntity.Adapter> {
            ScoreBoardEntity.Adapter(
                scoreAdapter = IntToLongColumnAdapter(),
                gameTypeAdapter = EnumColumnAdapter<GameType>(),
            )
        }
        factory<SubjectEntity.Adapter> {
            SubjectEntity.Adapter(
                nameAdapter = StringListToStringColumnAdapter(),
            )
        }
        factory<UserMetricEntity.Adapter> {
            UserMetricEntity.Adapter(
                userMetricTypeAdapter = EnumColumnAdapter<UserMetricType>()
            )
        }
        factory<UserMetricPreferencesEntity.Adapter> {
            UserMetricPreferencesEntity.Adapter(
                categoryAdapter = IntToLongColumnAdapter(),
                userMetricTypeAdapter = EnumColumnAdapter<UserMetricType>(),
                batchSizeAdapter = IntToLongColumnAdapter()
            )
        }
        // AchievementType is also used by AchievementMediaEntity below, so a renamed constant
        // affects both tables.
        factory<AchievementEntity.Adapter> {
            AchievementEntity.Adapter(
                typeAdapter = EnumColumnAdapter<AchievementType>(),
                trophyAdapter = IntToLongColumnAdapter(),
                rewardTypeAdapter = EnumColumnAdapter<AchievementReward>()
            )
        }
        factory<AchievementGroupEntity.Adapter> {
            AchievementGroupEntity.Adapter(
                levelAdapter = IntToLongColumnAdapter()
            )
        }
        factory<AchievementMediaEntity.Adapter> {
            AchievementMediaEntity.Adapter(
                typeAdapter = EnumColumnAdapter<AchievementType>(),
                levelAdapter = IntToLongColumnAdapter()
            )
        }
        factory<AchievementEventEntity.Adapter> {
            AchievementEventEntity.Adapter(
                typeAdapter = EnumColumnAdapter<AchievementEventType>()
            )
        }
        factory<PracticeStarRewardEntity.Adapter> {
            PracticeStarRewardEntity.Adapter(
                categoryAdapter = IntToLongColumnAdapter(),
                unitOrderAdapter = IntToLongColumnAdapter(),
            )
        }

        // The driver is looked up under the qualifier named after this module's scope
        single {
            // Each named adapter argument is looked up by type from the factories above. A table
            // that gains a custom-typed column gets a new Adapter argument in the generated
            // ContentDb, and then needs a matching factory here, or resolving ContentDb fails at
            // runtime. Since ContentDb is a single, each adapter factory runs once per scope, not
            // once per query.
            ContentDb(
                driver = get(_named(scope)),
                cardActivationStatusEntityAdapter = get(),
                testEntityAdapter = get(),
                cardHistoryEntityAdapter = get(),
                syncJobEntityAdapter = get(),
                cardLearningProgressEntityAdapter = get(),
                phaseEntityAdapter = get(),
                testResultEntityAdapter = get(),
                unitEntityAdapter = get(),
                bannerEntityAdapter = get(),
                scoreBoardEntityAdapter = get(),
                userMetricEntityAdapter = get(),
                userMetricPreferencesEntityAdapter = get(),
                achievementEntityAdapter = get(),
                achievementGroupEntityAdapter = get(),
                achievementMediaEntityAdapter = get(),
                achievementEventEntityAdapter = get(),
                practiceStarRewardEntityAdapter = get(),
                subjectEntityAdapter = get(),
            )
        }

        // singleOf resolves every constructor parameter by type with get(), so these DAOs share
        // the single ContentDb of this scope. A DAO whose constructor needs a type not registered
        // in this or another loaded module fails when first requested.
        singleOf(::SubjectDao)
        singleOf(::SubjectMetadataDao)
        singleOf(::UnitDao)
        singleOf(::PhaseDao)
        singleOf(::CardDao)
        singleOf(::CardAnnotationDao)
        singleOf(::CardHistoryDao)
        singleOf(::CardLearningProgressDao)
        singleOf(::CardActivationStatusDao)
        singleOf(::TestDao)
        singleOf(::TestResultDao)
        singleOf(::TestCardDao)
        singleOf(::SyncJobDao)

        // The same registration pattern as above. These DAOs are created lazily on first
        // injection, not when the module loads.
        singleOf(::BannerDao)
        singleOf(::ScoreBoardDao)
        singleOf(::UserMetricDao)
        singleOf(::UserMetricPreferencesDao)
        singleOf(::AchievementDao)
        singleOf(::AchievementEventDao)
        singleOf(::TranslationDao)
        singleOf(::AchievementGroupDao)
        singleOf(::AchievementMediaDao)
        singleOf(::PurchaseDao)
        singleOf(::TeltetecPenDao)
        singleOf(::PracticeStarRewardDao)
    }
}
