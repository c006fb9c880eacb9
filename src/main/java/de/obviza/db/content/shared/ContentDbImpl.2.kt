package de.obviza.db.content.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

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

import kotlin.Unit
import kotlin.reflect.KClass

/**
 * Exposes ContentDbImpl.Schema on the ContentDb class, so a driver can create or migrate the
 * database without referring to the implementation class directly.
 */
internal val KClass<ContentDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = ContentDbImpl.Schema

/**
 * Builds a ContentDb as ContentDb::class.newInstance(...). The adapters are passed to
 * ContentDbImpl by position, not by name. Any change to the constructor's parameter order must
 * therefore be mirrored here, or same-typed adapters could bind to the wrong entity.
 */
internal fun KClass<ContentDb>.newInstance(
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
  userMetricPreferencesEntityAdapter: UserMetricPreferencesEntity.Adapter,
): ContentDb = ContentDbImpl(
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
  userMetricPreferencesEntityAdapter,
)
