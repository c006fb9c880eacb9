/*
 * Defines the SQLite content database for a learning app on top of SQLDelight: one implementation
 * class that exposes a query object for each table, plus a nested schema object that either builds
 * the current version 9 layout in one pass or upgrades an older database step by step. All query
 * objects and the transaction support share the single SqlDriver passed to the constructor, so
 * they all read and write the same connection. Callers reach the schema and the constructor
 * through the two KClass<ContentDb> extensions at the end. When migrating, the schema runs each
 * version step in ascending order and runs optional per-version callbacks between the steps.
 */
package de.obviza.db.content.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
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
import de.obviza.db.content.ContentDb
import kotlin.Unit
import kotlin.reflect.KClass

/**
 * Takes one driver plus one entity adapter per table that needs one. Tables whose query classes
 * get no adapter (annotations, purchases, subject metadata, test cards, translations, the pen
 * table) are built from the driver alone. Extending TransacterImpl with the same driver means
 * transactions opened here cover the statements issued by every query property below.
 */
internal class ContentDbImpl(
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
) : TransacterImpl(driver), ContentDb {
  /**
   * Each query property is built eagerly when the class is constructed, and all of them share the
   * one driver, so changes made through one query object are visible through the others.
   */
  public override val achievementQueries: AchievementQueries = AchievementQueries(driver,
      achievementEntityAdapter)

  public override val achievementEventQueries: AchievementEventQueries =
      AchievementEventQueries(driver, achievementEventEntityAdapter)

  public override val achievementGroupQueries: AchievementGroupQueries =
      AchievementGroupQueries(driver, achievementGroupEntityAdapter)

  /**
   * Besides its own adapter, this query object also gets the achievement adapter, so its queries
   * can decode achievementEntity columns as well as media rows.
   */
  public override val achievementMediaQueries: AchievementMediaQueries =
      AchievementMediaQueries(driver, achievementMediaEntityAdapter, achievementEntityAdapter)

  public override val bannerQueries: BannerQueries = BannerQueries(driver, bannerEntityAdapter)

  /**
   * Card queries receive the learning-progress, activation-status and unit adapters, so their
   * result rows can carry columns from those tables alongside card columns. The card table itself
   * has no adapter in this constructor.
   */
  public override val cardQueries: CardQueries = CardQueries(driver, cardLearningProgressEntityAdapter,
      cardActivationStatusEntityAdapter, unitEntityAdapter)

  public override val cardActivationStatusQueries: CardActivationStatusQueries =
      CardActivationStatusQueries(driver, cardActivationStatusEntityAdapter)

  /**
   * Built from the driver alone, with no adapter, like the purchase, pen, subject metadata, test
   * card and translation queries below.
   */
  public override val cardAnnotationQueries: CardAnnotationQueries = CardAnnotationQueries(driver)

  public override val cardHistoryQueries: CardHistoryQueries = CardHistoryQueries(driver,
      cardHistoryEntityAdapter)

  /**
   * Shares the activation-status adapter with the card and subject queries, so that adapter
   * instance must suit all three query classes.
   */
  public override val cardLearningProgressQueries: CardLearningProgressQueries =
      CardLearningProgressQueries(driver, cardLearningProgressEntityAdapter,
      cardActivationStatusEntityAdapter)

  public override val phaseQueries: PhaseQueries = PhaseQueries(driver, phaseEntityAdapter)

  public override val practiceStarRewardQueries: PracticeStarRewardQueries =
      PracticeStarRewardQueries(driver, practiceStarRewardEntityAdapter)

  public override val purchaseQueries: PurchaseQueries = PurchaseQueries(driver)

  public override val scoreBoardQueries: ScoreBoardQueries = ScoreBoardQueries(driver,
      scoreBoardEntityAdapter)

  public override val teltetecPenQueries: TeltetecPenQueries = TeltetecPenQueries(driver)

  /**
   * Takes the most adapters of any query object here (subject, learning progress, activation
   * status and phase), so its queries can return columns from all of those tables.
   */
  public override val subjectQueries: SubjectQueries = SubjectQueries(driver, subjectEntityAdapter,
      cardLearningProgressEntityAdapter, cardActivationStatusEntityAdapter, phaseEntityAdapter)

  public override val subjectMetadataQueries: SubjectMetadataQueries =
      SubjectMetadataQueries(driver)

  public override val syncJobQueries: SyncJobQueries = SyncJobQueries(driver,
      syncJobEntityAdapter)

  public override val testQueries: TestQueries = TestQueries(driver, testEntityAdapter)

  public override val testCardQueries: TestCardQueries = TestCardQueries(driver)

  public override val testResultQueries: TestResultQueries = TestResultQueries(driver,
      testResultEntityAdapter)

  public override val translationQueries: TranslationQueries = TranslationQueries(driver)

  public override val unitQueries: UnitQueries = UnitQueries(driver, unitEntityAdapter)

  /**
   * Gets the preferences adapter as well as its own, so its queries can return preference columns
   * next to metric columns.
   */
  public override val userMetricQueries: UserMetricQueries = UserMetricQueries(driver,
      userMetricEntityAdapter, userMetricPreferencesEntityAdapter)

  public override val userMetricPreferencesQueries: UserMetricPreferencesQueries =
      UserMetricPreferencesQueries(driver, userMetricPreferencesEntityAdapter)

  /**
   * Holds the single source of truth for the table layout. create() writes the version 9 layout
   * directly and runs no migration steps. migrate() replays the per-version steps instead. Any
   * change to a table in create() needs a matching step in migrateInternal and a higher version,
   * or upgraded databases will differ from fresh ones.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Stored database versions are compared with this number to decide whether migrate() must run.
    // The last step in migrateInternal takes the schema from 8 to 9.
    public override val version: Long
      get() = 9

    // Issues every CREATE statement in a fixed order and then the indexes, so the indexes only
    // reference tables that already exist. Each call passes no statement identifier and zero bound
    // parameters, because the SQL is static text. trimMargin() removes everything up to and
    // including the leading '|' on each line before the SQL is sent.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Rows are keyed by the pair (id, groupId), so the same achievement id can appear once in
      // each group.
      driver.execute(null, """
          |CREATE TABLE achievementEntity (
          |    id TEXT NOT NULL,
          |    groupId TEXT NOT NULL,
          |    achievementType TEXT NOT NULL,
          |    isActive INTEGER NOT NULL,
          |    isAchieved INTEGER NOT NULL,
          |    nameTextId TEXT NOT NULL,
          |    descriptionTextId TEXT NOT NULL,
          |    stateTextId TEXT NOT NULL,
          |    iconId TEXT,
          |    percentProgress REAL NOT NULL,
          |    deeplink TEXT,
          |    sortOrder INTEGER NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    reward TEXT,
          |    PRIMARY KEY (id, groupId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE achievementEventEntity (
          |    id TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    eventTime INTEGER NOT NULL DEFAULT 0,
          |    ownerId TEXT,
          |    PRIMARY KEY (id, type)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE achievementGroupEntity (
          |    id TEXT NOT NULL,
          |    nameTextId TEXT NOT NULL,
          |    sortOrder INTEGER NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE achievementMediaEntity (
          |    id TEXT NOT NULL,
          |    mediaId TEXT,
          |    achievementId TEXT NOT NULL,
          |    achievementType TEXT NOT NULL,
          |    sortOrder INTEGER NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (id, achievementId)
          |)
          """.trimMargin(), 0)
      // A single-column text key. lastTimeShown defaults to 0 when an insert omits it.
      driver.execute(null, """
          |CREATE TABLE bannerEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    lastTimeShown INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Cards are keyed by (id, ownerId), so two owners can each hold a card with the same id. The
      // plainQuestion and plainAnswer columns are indexed at the end of create().
      driver.execute(null, """
          |CREATE TABLE cardEntity (
          |    id TEXT NOT NULL,
          |    questionAnswerId TEXT NOT NULL,
          |    question TEXT NOT NULL,
          |    answer TEXT NOT NULL,
          |    plainQuestion TEXT NOT NULL,
          |    plainAnswer TEXT NOT NULL,
          |    questionExample TEXT,
          |    answerExample TEXT,
          |    questionTranscription TEXT,
          |    answerTranscription TEXT,
          |    swappable INTEGER DEFAULT 1 NOT NULL,
          |    cardOrder INTEGER NOT NULL DEFAULT 0,
          |    subjectId TEXT NOT NULL,
          |    unitId TEXT NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    ownerId TEXT NOT NULL,
          |    PRIMARY KEY (id, ownerId)
          |)
          """.trimMargin(), 0)
      // At most one status row exists per card, learning direction and card owner. The row's own
      // id column is not part of the key. practicedDate has no default, so every insert must
      // supply it.
      driver.execute(null, """
          |CREATE TABLE cardActivationStatusEntity (
          |    id TEXT NOT NULL,
          |    cardId TEXT NOT NULL,
          |    learningDirection TEXT NOT NULL ,
          |    questionAnswerId TEXT NOT NULL,
          |    active INTEGER DEFAULT 0 NOT NULL,
          |    activePreviously INTEGER DEFAULT 0 NOT NULL,
          |    cardOwnerId TEXT,
          |    practicedDate INTEGER NOT NULL,
          |    subjectId TEXT NOT NULL,
          |    subjectOwnerId TEXT,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    shouldRepeat INTEGER DEFAULT 0 NOT NULL,
          |    ownerId TEXT,
          |    PRIMARY KEY (cardId, learningDirection, cardOwnerId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE cardAnnotationEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    cardId TEXT NOT NULL,
          |    subjectId TEXT NOT NULL,
          |    questionAnnotation TEXT,
          |    answerAnnotation TEXT,
          |    ownerId TEXT,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Has no default on modifiedOn, unlike most tables here, so inserts must always provide it.
      // practiceSessionId is nullable, because the 4→5 step adds it to rows that already exist.
      driver.execute(null, """
          |CREATE TABLE cardHistoryEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    cardId TEXT NOT NULL,
          |    questionAnswerId TEXT NOT NULL,
          |    subjectId TEXT NOT NULL,
          |    dueDate INTEGER NOT NULL ,
          |    newPhase INTEGER NOT NULL,
          |    oldPhase INTEGER NOT NULL,
          |    studentAnswer TEXT,
          |    changeReason TEXT,
          |    learningDirection TEXT,
          |    inputType TEXT,
          |    learningProgressNormal TEXT NOT NULL,
          |    learningProgressOpposite TEXT NOT NULL,
          |    cardMetadata TEXT NOT NULL,
          |    eventTime INTEGER NOT NULL,
          |    ownerId TEXT,
          |    modifiedOn INTEGER NOT NULL,
          |    practiceSessionId TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE cardLearningProgressEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    questionAnswerId TEXT NOT NULL,
          |    dueDate INTEGER NOT NULL,
          |    practicedDate INTEGER NOT NULL DEFAULT 0,
          |    phase INTEGER NOT NULL,
          |    ownerId TEXT,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    repeatDate INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // An INTEGER PRIMARY KEY column in SQLite is the table's rowid, so id is always unique and
      // not null.
      driver.execute(null, """
          |CREATE TABLE phaseEntity (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    number INTEGER NOT NULL,
          |    duration INTEGER NOT NULL,
          |    reached INTEGER DEFAULT 0 NOT NULL
          |)
          """.trimMargin(), 0)
      // The key is the pair (starsCount, earnDate). Inserting a second row with the same count and
      // date conflicts instead of adding a row.
      driver.execute(null, """
          |CREATE TABLE practiceStarRewardEntity (
          |    starsCount INTEGER NOT NULL DEFAULT 0,
          |    consumedStarsCount INTEGER NOT NULL DEFAULT 0,
          |    earnDate INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (starsCount, earnDate)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE purchaseEntity (
          |    id TEXT NOT NULL,
          |    uploadJson TEXT NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    ownerId TEXT NOT NULL,
          |    PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Like phaseEntity, id is an INTEGER PRIMARY KEY and so doubles as the SQLite rowid.
      driver.execute(null, """
          |CREATE TABLE scoreBoardEntity (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    game TEXT NOT NULL,
          |    score INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE teltetecPenEntity(
          |    id TEXT NOT NULL,
          |    leftHandWriterId INTEGER,
          |    rightHandWriterId INTEGER,
          |    modelTrainedRight INTEGER DEFAULT 0 NOT NULL,
          |    modelTrainedLeft INTEGER DEFAULT 0 NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    ownerId TEXT NOT NULL,
          |    PRIMARY KEY (id, ownerId)
          |)
          """.trimMargin(), 0)
      // Subjects are keyed per owner, like cards. The relentless and verbTraining flags and the
      // classes text column are NOT NULL with defaults, so inserts may leave them out.
      driver.execute(null, """
          |CREATE TABLE subjectEntity (
          |    id TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    primaryLang TEXT,
          |    secondaryLang TEXT,
          |    imageId TEXT,
          |    inAppId TEXT,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    ownerId TEXT NOT NULL,
          |    relentless INTEGER DEFAULT 0 NOT NULL,
          |    verbTraining INTEGER DEFAULT 0 NOT NULL,
          |    classes TEXT DEFAULT '' NOT NULL,
          |    PRIMARY KEY (id, ownerId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE  subjectMetadataEntity(
          |    id TEXT NOT NULL,
          |    subjectId TEXT NOT NULL,
          |    expirationDate INTEGER DEFAULT 0 NOT NULL,
          |    purchaseDate INTEGER DEFAULT 0 NOT NULL,
          |    importDate INTEGER DEFAULT 0 NOT NULL,
          |    lastPracticedDate INTEGER DEFAULT 0 NOT NULL,
          |    modifiedOn INTEGER DEFAULT 0 NOT NULL,
          |    subjectOwnerId TEXT,
          |    ownerId TEXT,
          |    PRIMARY KEY (id, ownerId)
          |)
          """.trimMargin(), 0)
      // The key is (contentId, contentOperationType, contentType), not id. A second job for the
      // same content, operation and type conflicts with the first instead of adding a new job.
      driver.execute(null, """
          |CREATE TABLE syncJobEntity (
          |    id TEXT NOT NULL,
          |    contentId TEXT NOT NULL,
          |    contentType TEXT NOT NULL,
          |    priority INTEGER NOT NULL,
          |    jobState TEXT NOT NULL,
          |    requestOperationType TEXT NOT NULL,
          |    contentOperationType TEXT NOT NULL,
          |    modifiedOn INTEGER NOT NULL,
          |    ownerId TEXT,
          |    PRIMARY KEY (contentId, contentOperationType, contentType)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE testEntity (
          |    id TEXT NOT NULL,
          |    learningDirection TEXT NOT NULL,
          |    subjectId TEXT NOT NULL,
          |    subjectOwnerId TEXT NOT NULL,
          |    shareLink TEXT,
          |    sharedOwnerId TEXT,
          |    sharedId TEXT,
          |    examResult INTEGER,
          |    createdDate INTEGER,
          |    testDate INTEGER,
          |    ownerId TEXT NOT NULL,
          |    testName TEXT NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (id, ownerId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE testCardEntity (
          |    id TEXT  NOT NULL,
          |    cardId TEXT  NOT NULL,
          |    cardOwnerId TEXT  NOT NULL,
          |    testId TEXT  NOT NULL,
          |    PRIMARY KEY (id, cardOwnerId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE testResultEntity (
          |    id TEXT NOT NULL,
          |    testId TEXT NOT NULL,
          |    cardsAnsweredRight INTEGER NOT NULL DEFAULT 0,
          |    cardsPracticed INTEGER NOT NULL DEFAULT 0,
          |    testDate INTEGER NOT NULL,
          |    ownerId TEXT NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (id, ownerId)
          |)
          """.trimMargin(), 0)
      // One row per text id and language code. translation is nullable, matching the layout that
      // the 3→4 step recreates.
      driver.execute(null, """
          |CREATE TABLE translationEntity (
          |    id TEXT NOT NULL,
          |    languageIsoCode TEXT NOT NULL,
          |    translation TEXT,
          |    PRIMARY KEY (id, languageIsoCode)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE unitEntity (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    subjectId TEXT NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    ownerId TEXT NOT NULL,
          |    unitOrder INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE userMetricEntity (
          |    id TEXT NOT NULL,
          |    metricType TEXT NOT NULL,
          |    currentValue INTEGER NOT NULL,
          |    targetValue INTEGER NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    sortOrder INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE userMetricPreferencesEntity (
          |    id INTEGER NOT NULL,
          |    metricType TEXT NOT NULL,
          |    position INTEGER NOT NULL,
          |    isFavorite INTEGER NOT NULL,
          |    modifiedOn INTEGER NOT NULL DEFAULT 0,
          |    PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // Indexes are created only after all tables exist. The first two cover the plain question
      // and answer text columns of cards.
      driver.execute(null, "CREATE INDEX index_card_question ON cardEntity(plainQuestion)",
          0)
      driver.execute(null, "CREATE INDEX index_card_answer ON cardEntity(plainAnswer)", 0)
      driver.execute(null, "CREATE INDEX card_id_idx ON cardEntity ( id )", 0)
      driver.execute(null,
          "CREATE INDEX card_question_answer_id_idx ON cardEntity ( questionAnswerId )", 0)
      driver.execute(null, "CREATE INDEX card_activation_id_idx ON cardActivationStatusEntity ( cardId )",
          0)
      driver.execute(null, "CREATE INDEX card_anotation_id_idx ON cardAnnotationEntity ( cardId )",
          0)
      driver.execute(null, "CREATE INDEX card_history_id_idx ON cardHistoryEntity ( id )", 0)
      driver.execute(null,
          "CREATE INDEX card_progress_id_idx ON cardLearningProgressEntity ( questionAnswerId )", 0)
      driver.execute(null, "CREATE INDEX phase_id_idx ON phaseEntity ( id )", 0)
      driver.execute(null, "CREATE INDEX card_contentId_idx ON syncJobEntity ( contentId )", 0)
      driver.execute(null, "CREATE INDEX unit_id_idx ON unitEntity ( id )", 0)
      // QueryResult.Unit wraps Unit, the result type this SqlSchema declares for create and
      // migrate.
      return QueryResult.Unit
    }

    // Applies each schema step whose starting version k satisfies oldVersion <= k < newVersion, in
    // ascending order. Example: old 3 and new 9 run the steps for 3, 4, 5, 6, 7 and 8, and skip
    // the one for 2. When oldVersion equals newVersion, no condition holds and nothing runs. Steps
    // must stay in ascending order, because later ones alter tables that earlier ones create.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // The 2→3 step. The repeatDate column is added with DEFAULT 0, which SQLite requires when
      // adding a NOT NULL column, and existing progress rows receive 0.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null,
            "ALTER TABLE cardLearningProgressEntity ADD COLUMN repeatDate INTEGER NOT NULL DEFAULT 0",
            0)
        // Creates userMetricEntity without sortOrder. The 4→5 step adds that column later, so the
        // final table matches the one create() builds.
        driver.execute(null, """
            |CREATE TABLE userMetricEntity (
            |    id TEXT NOT NULL,
            |    metricType TEXT NOT NULL,
            |    currentValue INTEGER NOT NULL,
            |    targetValue INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (id)
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE userMetricPreferencesEntity (
            |    id INTEGER NOT NULL,
            |    metricType TEXT NOT NULL,
            |    position INTEGER NOT NULL,
            |    isFavorite INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (id)
            |)
            """.trimMargin(), 0)
        // Creates achievementEntity in an earlier shape (currentProgress, neededProgress,
        // deeplinkUnachieved). The 3→4 step adds iconId, and the 4→5 step drops this table and
        // recreates it in the current shape.
        driver.execute(null, """
            |CREATE TABLE achievementEntity (
            |    id TEXT NOT NULL,
            |    groupId TEXT NOT NULL,
            |    achievementType TEXT NOT NULL,
            |    isActive INTEGER NOT NULL,
            |    isAchieved INTEGER NOT NULL,
            |    nameTextId TEXT NOT NULL,
            |    descriptionTextId TEXT NOT NULL,
            |    stateTextId TEXT NOT NULL,
            |    currentProgress INTEGER NOT NULL,
            |    neededProgress INTEGER NOT NULL,
            |    deeplinkUnachieved TEXT,
            |    sortOrder INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (id, groupId)
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE achievementGroupEntity (
            |    id TEXT NOT NULL,
            |    nameTextId TEXT NOT NULL,
            |    sortOrder INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (id)
            |)
            """.trimMargin(), 0)
        // mediaId is NOT NULL here. The 3→4 step recreates the table with a nullable mediaId.
        driver.execute(null, """
            |CREATE TABLE achievementMediaEntity (
            |    id TEXT NOT NULL,
            |    mediaId TEXT NOT NULL,
            |    achievementId TEXT NOT NULL,
            |    achievementType TEXT NOT NULL,
            |    sortOrder INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (id, achievementId)
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE translationEntity (
            |    id TEXT NOT NULL,
            |    languageIsoCode TEXT NOT NULL,
            |    translation TEXT NOT NULL,
            |    PRIMARY KEY (id, languageIsoCode)
            |)
            """.trimMargin(), 0)
      }
      // The 3→4 step. SQLite's ALTER TABLE cannot change whether a column accepts NULL, so the
      // media and translation tables are dropped and recreated instead.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, "ALTER TABLE achievementEntity ADD COLUMN iconId TEXT", 0)
        // DROP TABLE discards every stored media row. The recreated table starts empty.
        driver.execute(null, "DROP TABLE achievementMediaEntity", 0)
        driver.execute(null, """
            |CREATE TABLE achievementMediaEntity (
            |    id TEXT NOT NULL,
            |    mediaId TEXT,  -- Nullable column now
            |    achievementId TEXT NOT NULL,
            |    achievementType TEXT NOT NULL,
            |    sortOrder INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (id, achievementId)
            |)
            """.trimMargin(), 0)
        // Like the media table, translations are dropped with all their rows and recreated with a
        // nullable translation column.
        driver.execute(null, "DROP TABLE translationEntity", 0)
        driver.execute(null, """
            |CREATE TABLE translationEntity (
            |    id TEXT NOT NULL,
            |    languageIsoCode TEXT NOT NULL,
            |    translation TEXT, -- Nullable column now
            |    PRIMARY KEY (id, languageIsoCode)
            |)
            """.trimMargin(), 0)
      }
      // The 4→5 step. It adds a nullable practiceSessionId to card history, so existing history
      // rows hold NULL there.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, "ALTER TABLE cardHistoryEntity ADD COLUMN practiceSessionId TEXT", 0)
        // Dropping achievementEntity removes all achievement rows, including the iconId column
        // added in the previous step. The table is then rebuilt with percentProgress, deeplink and
        // reward, matching create().
        driver.execute(null, "DROP TABLE achievementEntity", 0)
        driver.execute(null, """
            |CREATE TABLE achievementEntity (
            |    id TEXT NOT NULL,
            |    groupId TEXT NOT NULL,
            |    achievementType TEXT NOT NULL,
            |    isActive INTEGER NOT NULL,
            |    isAchieved INTEGER NOT NULL,
            |    nameTextId TEXT NOT NULL,
            |    descriptionTextId TEXT NOT NULL,
            |    stateTextId TEXT NOT NULL,
            |    iconId TEXT,
            |    percentProgress REAL NOT NULL,
            |    deeplink TEXT,
            |    sortOrder INTEGER NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    reward TEXT,
            |    PRIMARY KEY (id, groupId)
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE achievementEventEntity (
            |    id TEXT NOT NULL,
            |    type TEXT NOT NULL,
            |    eventTime INTEGER NOT NULL DEFAULT 0,
            |    ownerId TEXT,
            |    PRIMARY KEY (id, type)
            |)
            """.trimMargin(), 0)
        // The metric table gets sortOrder with DEFAULT 0, so existing metrics all start at order
        // 0.
        driver.execute(null,
            "ALTER TABLE userMetricEntity ADD COLUMN sortOrder INTEGER NOT NULL DEFAULT 0", 0)
      }
      // The 5→6 step only adds the purchase table and changes no existing table.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, """
            |CREATE TABLE purchaseEntity (
            |    id TEXT NOT NULL,
            |    uploadJson TEXT NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    ownerId TEXT NOT NULL,
            |    PRIMARY KEY (id)
            |)
            """.trimMargin(), 0)
      }
      // The 6→7 step only adds the star-reward table.
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, """
            |CREATE TABLE practiceStarRewardEntity (
            |    starsCount INTEGER NOT NULL DEFAULT 0,
            |    consumedStarsCount INTEGER NOT NULL DEFAULT 0,
            |    earnDate INTEGER NOT NULL DEFAULT 0,
            |    PRIMARY KEY (starsCount, earnDate)
            |)
            """.trimMargin(), 0)
      }
      // The 7→8 step. Existing subjects receive the column's declared default for classes, because
      // the column is NOT NULL.
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null,
            "ALTER TABLE subjectEntity ADD COLUMN classes TEXT DEFAULT '' NOT NULL", 0)
      }
      // The 8→9 step, the last one. Its target matches the version property, 9.
      if (oldVersion <= 8 && newVersion > 8) {
        driver.execute(null, """
            |CREATE TABLE teltetecPenEntity(
            |    id TEXT NOT NULL,
            |    leftHandWriterId INTEGER,
            |    rightHandWriterId INTEGER,
            |    modelTrainedRight INTEGER DEFAULT 0 NOT NULL,
            |    modelTrainedLeft INTEGER DEFAULT 0 NOT NULL,
            |    modifiedOn INTEGER NOT NULL DEFAULT 0,
            |    ownerId TEXT NOT NULL,
            |    PRIMARY KEY (id, ownerId)
            |)
            """.trimMargin(), 0)
      }
      // Returned once all matching steps have run. Any statement that fails throws out of
      // driver.execute before this point.
      return QueryResult.Unit
    }

    // Splits the upgrade at every callback so that each callback's block sees the schema exactly
    // as it is right after its afterVersion step. Example: old 2, new 9, one callback with
    // afterVersion 4. migrateInternal(2, 5) runs steps 2, 3 and 4, the block runs, and then
    // migrateInternal(5, 9) runs steps 5 to 8. With no callbacks, this is a single
    // migrateInternal(old, new).
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // Keeps only callbacks whose afterVersion lies in [oldVersion, newVersion). With old 2 and
      // new 9, callbacks for 1 or 9 are ignored, while callbacks for 2 through 8 are kept.
      val callbacksBefore: MutableList<AfterVersion> = mutableListOf()
      callbacks.forEach {
        // A callback at afterVersion equal to oldVersion still qualifies. It runs after the
        // oldVersion step, not before any step.
        if (oldVersion <= it.afterVersion && it.afterVersion < newVersion) {
          callbacksBefore.add(it)
        }
      }
      // Tracks the version the database has reached so far. Each segment starts where the previous
      // one stopped, so no step runs twice.
      var lastVersion = oldVersion
      // Sorting makes the steps run in ascending order even if callbacks arrive unordered.
      // Callbacks with equal afterVersion keep their given order, because sortedBy is stable.
      callbacksBefore.sortedBy { it.afterVersion }.forEach {
        // For a second callback with the same afterVersion, lastVersion already equals
        // afterVersion + 1, so this call runs no step and only that callback's block follows.
        migrateInternal(driver, lastVersion, it.afterVersion + 1)
        it.block(driver)
        // Moves past the step the callback followed. The next segment, or the final one, resumes
        // at the following version.
        lastVersion = it.afterVersion + 1
      }
      // Runs the steps left after the last callback. This is skipped when the last callback's
      // afterVersion + 1 already equals newVersion, for example a callback at 8 with newVersion 9.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}

/**
 * Lets callers write ContentDb::class.schema to reach the Schema object without naming the
 * internal implementation class.
 */
internal val KClass<ContentDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = ContentDbImpl.Schema

/**
 * Builds the database through ContentDb::class.newInstance(...). It passes the driver and every
 * adapter straight to the constructor, in the same order, so a parameter added to ContentDbImpl
 * must also be added here.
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
