/*
 * Runs the subject-related SQL against a SqlDriver. Each read method returns a Query that re-runs
 * its statement when a table it registered for is changed, and each write executes one statement
 * and then notifies listeners of subjectEntity. Most reads come in pairs: a generic overload
 * passes raw column values to a caller-supplied mapper, and a second overload supplies a row class
 * constructor as that mapper. Parameterised reads are backed by private inner Query subclasses
 * that hold the arguments, bind them in placeholder order and listen on every table their SQL
 * reads. The constructor's column adapters convert the classes, phase, learningDirection and phase
 * number columns in both directions.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * TransacterImpl supplies notifyQueries, which the writes use to notify listeners. The adapters
 * are the only value converters here, and a column must be encoded and decoded by the same
 * adapter: classes is encoded in insert and decoded in selectAll, selectById,
 * subjectByJobSyncJobId and selectSubjectClasses.
 */
public class SubjectQueries(
  driver: SqlDriver,
  private val subjectEntityAdapter: SubjectEntity.Adapter,
  private val cardLearningProgressEntityAdapter: CardLearningProgressEntity.Adapter,
  private val cardActivationStatusEntityAdapter: CardActivationStatusEntity.Adapter,
  private val phaseEntityAdapter: PhaseEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads every subject row with SELECT *, so cursor positions 0 to 10 depend on the table's
   * column order matching the column list used by insert. Non-null columns are unwrapped with !!,
   * which throws if a stored value is NULL. The result listens only to subjectEntity, and classes
   * is turned back into a list by the classes adapter.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    name: String,
    primaryLang: String?,
    secondaryLang: String?,
    imageId: String?,
    inAppId: String?,
    modifiedOn: Long,
    ownerId: String,
    relentless: Boolean,
    verbTraining: Boolean,
    classes: List<String>,
  ) -> T): Query<T> = Query(-1679301099, arrayOf("subjectEntity"), driver, "Subject.sq", "selectAll",
      "SELECT * FROM subjectEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getBoolean(9)!!,
      subjectEntityAdapter.classesAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * Passes the SubjectEntity constructor as the mapper, so the rows and their order are those of
   * the generic overload.
   */
  public fun selectAll(): Query<SubjectEntity> = selectAll { id, name, primaryLang, secondaryLang,
      imageId, inAppId, modifiedOn, ownerId, relentless, verbTraining, classes ->
    SubjectEntity(
      id,
      name,
      primaryLang,
      secondaryLang,
      imageId,
      inAppId,
      modifiedOn,
      ownerId,
      relentless,
      verbTraining,
      classes
    )
  }

  /**
   * Uses the same column layout and decoding as selectAll, but binds the id into SelectByIdQuery.
   * The result holds only rows whose id equals the argument and is re-read on changes to
   * subjectEntity.
   */
  public fun <T : Any> selectById(id: String, mapper: (
    id: String,
    name: String,
    primaryLang: String?,
    secondaryLang: String?,
    imageId: String?,
    inAppId: String?,
    modifiedOn: Long,
    ownerId: String,
    relentless: Boolean,
    verbTraining: Boolean,
    classes: List<String>,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getBoolean(9)!!,
      subjectEntityAdapter.classesAdapter.decode(cursor.getString(10)!!)
    )
  }

  /**
   * The first lambda parameter is named id_ because id is already the method argument; the id read
   * from the row is what reaches SubjectEntity.
   */
  public fun selectById(id: String): Query<SubjectEntity> = selectById(id) { id_, name, primaryLang,
      secondaryLang, imageId, inAppId, modifiedOn, ownerId, relentless, verbTraining, classes ->
    SubjectEntity(
      id_,
      name,
      primaryLang,
      secondaryLang,
      imageId,
      inAppId,
      modifiedOn,
      ownerId,
      relentless,
      verbTraining,
      classes
    )
  }

  /**
   * Returns the id of every subject whose name equals the argument exactly. Several subjects with
   * the same name give several rows, and no match gives an empty result.
   */
  public fun getSubjectIdByName(name: String): Query<String> = GetSubjectIdByNameQuery(name) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Builds one dashboard row per subject. currentTime is bound as text, but the SQL divides it by
   * 1000 and reads it with 'unixepoch', so it must hold epoch milliseconds as digits. The counters
   * are sums of boolean expressions and are read with getDouble. expirationDate, dueDate and
   * lastPracticedDate are nullable because they come from LEFT JOINs or from a min that may see no
   * card.
   */
  public fun <T : Any> learnCenterSubjectData(
    currentTime: String,
    isEnforceCardRepetition: Boolean,
    maxPhase: Int?,
    mapper: (
      id: String,
      name: String,
      imageId: String?,
      ownerId: String,
      secondaryLang: String?,
      allCardsCount: Long,
      inactiveCardsCounter: Double,
      dueCardsCounter: Double,
      inAppId: String?,
      expirationDate: Long?,
      practicedToday: Double,
      dueDate: String?,
      lastPracticedDate: Long?,
    ) -> T,
  ): Query<T> = LearnCenterSubjectDataQuery(currentTime, isEnforceCardRepetition, maxPhase) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getDouble(6)!!,
      cursor.getDouble(7)!!,
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getDouble(10)!!,
      cursor.getString(11),
      cursor.getLong(12)
    )
  }

  /**
   * Wraps each row in LearnCenterSubjectData, passing all three arguments through unchanged.
   */
  public fun learnCenterSubjectData(
    currentTime: String,
    isEnforceCardRepetition: Boolean,
    maxPhase: Int?,
  ): Query<LearnCenterSubjectData> = learnCenterSubjectData(currentTime, isEnforceCardRepetition,
      maxPhase) { id, name, imageId, ownerId, secondaryLang, allCardsCount, inactiveCardsCounter,
      dueCardsCounter, inAppId, expirationDate, practicedToday, dueDate, lastPracticedDate ->
    LearnCenterSubjectData(
      id,
      name,
      imageId,
      ownerId,
      secondaryLang,
      allCardsCount,
      inactiveCardsCounter,
      dueCardsCounter,
      inAppId,
      expirationDate,
      practicedToday,
      dueDate,
      lastPracticedDate
    )
  }

  /**
   * Computes the same card counters as learnCenterSubjectData, restricted to one subjectId. It
   * reads relentless as a Boolean and omits the dueDate, inAppId and expirationDate columns. An
   * unknown subjectId gives no row, because the WHERE filter runs on subjectEntity before
   * grouping.
   */
  public fun <T : Any> intermediateSubjectData(
    currentTime: String,
    isEnforceCardRepetition: Boolean,
    maxPhase: Int?,
    subjectId: String,
    mapper: (
      id: String,
      name: String,
      imageId: String?,
      relentless: Boolean,
      secondaryLang: String?,
      allCardsCount: Long,
      inactiveCardsCounter: Double,
      dueCardsCounter: Double,
      practicedToday: Double,
      lastPracticedDate: Long?,
    ) -> T,
  ): Query<T> = IntermediateSubjectDataQuery(currentTime, isEnforceCardRepetition, maxPhase,
      subjectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getBoolean(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getDouble(6)!!,
      cursor.getDouble(7)!!,
      cursor.getDouble(8)!!,
      cursor.getLong(9)
    )
  }

  public fun intermediateSubjectData(
    currentTime: String,
    isEnforceCardRepetition: Boolean,
    maxPhase: Int?,
    subjectId: String,
  ): Query<IntermediateSubjectData> = intermediateSubjectData(currentTime, isEnforceCardRepetition,
      maxPhase, subjectId) { id, name, imageId, relentless, secondaryLang, allCardsCount,
      inactiveCardsCounter, dueCardsCounter, practicedToday, lastPracticedDate ->
    IntermediateSubjectData(
      id,
      name,
      imageId,
      relentless,
      secondaryLang,
      allCardsCount,
      inactiveCardsCounter,
      dueCardsCounter,
      practicedToday,
      lastPracticedDate
    )
  }

  /**
   * Lists every subject with the expirationDate from its metadata, ordered by name. A subject
   * without a metadata row still appears, with a null expirationDate, because of the LEFT JOIN; a
   * subject with several metadata rows appears once per row. The result is re-read when either
   * subjectEntity or subjectMetadataEntity changes.
   */
  public fun <T : Any> inputSubjectData(mapper: (
    id: String,
    name: String,
    imageId: String?,
    primaryLang: String?,
    secondaryLang: String?,
    ownerId: String,
    expirationDate: Long?,
  ) -> T): Query<T> = Query(46339004, arrayOf("subjectEntity", "subjectMetadataEntity"), driver,
      "Subject.sq", "inputSubjectData", """
  |SELECT
  |	s.id,
  |	s.name,
  |	s.imageId,
  |	s.primaryLang,
  |	s.secondaryLang,
  |	s.ownerId,
  |   	sm.expirationDate
  |FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
  |    ORDER BY s.name
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getLong(6)
    )
  }

  public fun inputSubjectData(): Query<InputSubjectData> = inputSubjectData { id, name, imageId,
      primaryLang, secondaryLang, ownerId, expirationDate ->
    InputSubjectData(
      id,
      name,
      imageId,
      primaryLang,
      secondaryLang,
      ownerId,
      expirationDate
    )
  }

  /**
   * Reads the name, image, secondary language and metadata expiration of one subject.
   * expirationDate is null when no metadata row matches.
   */
  public fun <T : Any> subjectCompactInfo(id: String, mapper: (
    name: String,
    imageId: String?,
    secondaryLang: String?,
    expirationDate: Long?,
  ) -> T): Query<T> = SubjectCompactInfoQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  public fun subjectCompactInfo(id: String): Query<SubjectCompactInfo> = subjectCompactInfo(id) {
      name, imageId, secondaryLang, expirationDate ->
    SubjectCompactInfo(
      name,
      imageId,
      secondaryLang,
      expirationDate
    )
  }

  /**
   * Lists each subject with its card count. The inner select over cardEntity is LEFT JOINed, so
   * subjects without cards stay in the list, and COUNT(c.id) counts only matched card ids, giving
   * 0 for them. GROUP BY s.id folds the card rows back into one row per subject, ordered by name.
   */
  public fun <T : Any> librarySubjectData(mapper: (
    id: String,
    name: String,
    imageId: String?,
    primaryLang: String?,
    secondaryLang: String?,
    ownerId: String,
    expirationDate: Long?,
    cardsCount: Long,
  ) -> T): Query<T> = Query(-288458197, arrayOf("subjectEntity", "subjectMetadataEntity",
      "cardEntity"), driver, "Subject.sq", "librarySubjectData", """
  |SELECT
  |    s.id,
  |    s.name,
  |    s.imageId,
  |    s.primaryLang,
  |    s.secondaryLang,
  |    s.ownerId,
  |    sm.expirationDate,
  |    COUNT(c.id) AS cardsCount
  |FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
  |    LEFT JOIN ( SELECT c.id, c.subjectId FROM cardEntity AS c) AS c
  |    ON c.subjectId = s.id
  |GROUP BY s.id
  |ORDER BY s.name
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getLong(6),
      cursor.getLong(7)!!
    )
  }

  /**
   * Wraps each row in LibrarySubjectData. cardsCount is never null, because COUNT always yields a
   * number.
   */
  public fun librarySubjectData(): Query<LibrarySubjectData> = librarySubjectData { id, name,
      imageId, primaryLang, secondaryLang, ownerId, expirationDate, cardsCount ->
    LibrarySubjectData(
      id,
      name,
      imageId,
      primaryLang,
      secondaryLang,
      ownerId,
      expirationDate,
      cardsCount
    )
  }

  /**
   * Runs the same SELECT as librarySubjectData. It differs only in its label, its statement
   * identifier and the row class its second overload builds.
   */
  public fun <T : Any> gamesSubjectData(mapper: (
    id: String,
    name: String,
    imageId: String?,
    primaryLang: String?,
    secondaryLang: String?,
    ownerId: String,
    expirationDate: Long?,
    cardsCount: Long,
  ) -> T): Query<T> = Query(436176997, arrayOf("subjectEntity", "subjectMetadataEntity",
      "cardEntity"), driver, "Subject.sq", "gamesSubjectData", """
  |SELECT
  |    s.id,
  |    s.name,
  |    s.imageId,
  |    s.primaryLang,
  |    s.secondaryLang,
  |    s.ownerId,
  |    sm.expirationDate,
  |    COUNT(c.id) AS cardsCount
  |FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
  |    LEFT JOIN (SELECT c.id, c.subjectId FROM cardEntity AS c) AS c
  |    ON c.subjectId = s.id
  |GROUP BY s.id
  |ORDER BY s.name
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getLong(6),
      cursor.getLong(7)!!
    )
  }

  public fun gamesSubjectData(): Query<GamesSubjectData> = gamesSubjectData { id, name, imageId,
      primaryLang, secondaryLang, ownerId, expirationDate, cardsCount ->
    GamesSubjectData(
      id,
      name,
      imageId,
      primaryLang,
      secondaryLang,
      ownerId,
      expirationDate,
      cardsCount
    )
  }

  /**
   * Searches cards by substring. searchQuery is bound twice, once against plainQuestion and once
   * against plainAnswer, each wrapped in % on both sides, so a card matches if either field
   * contains it; % and _ inside searchQuery keep their LIKE meaning. phase and learningDirection
   * are decoded only when not null, through the progress and activation adapters. The INNER JOIN
   * drops subjects with no matching card, and a card with several activation rows appears once per
   * row.
   */
  public fun <T : Any> inputSubjectWithCardsData(searchQuery: String, mapper: (
    id: String,
    name: String,
    imageId: String?,
    primaryLang: String?,
    secondaryLang: String?,
    ownerId: String,
    question: String,
    answer: String,
    cardId: String,
    questionAnswerId: String,
    phase: Int?,
    learningDirection: LearningDirection?,
    active: Boolean?,
    expirationDate: Long?,
  ) -> T): Query<T> = InputSubjectWithCardsDataQuery(searchQuery) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)?.let { cardLearningProgressEntityAdapter.phaseAdapter.decode(it) },
      cursor.getString(11)?.let { cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(it) },
      cursor.getBoolean(12),
      cursor.getLong(13)
    )
  }

  /**
   * Wraps each matching row in InputSubjectWithCardsData. One subject repeats across as many rows
   * as it has matching cards.
   */
  public fun inputSubjectWithCardsData(searchQuery: String): Query<InputSubjectWithCardsData> =
      inputSubjectWithCardsData(searchQuery) { id, name, imageId, primaryLang, secondaryLang,
      ownerId, question, answer, cardId, questionAnswerId, phase, learningDirection, active,
      expirationDate ->
    InputSubjectWithCardsData(
      id,
      name,
      imageId,
      primaryLang,
      secondaryLang,
      ownerId,
      question,
      answer,
      cardId,
      questionAnswerId,
      phase,
      learningDirection,
      active,
      expirationDate
    )
  }

  /**
   * Returns one row per phaseEntity row, with number decoded by the phase number adapter. cards
   * comes from PhasesStatisticBySubjectQuery, where phase 0 is counted differently from the other
   * phases.
   */
  public fun <T : Any> phasesStatisticBySubject(subjectId: String, mapper: (
    cards: Long?,
    number: Int,
  ) -> T): Query<T> = PhasesStatisticBySubjectQuery(subjectId) { cursor ->
    mapper(
      cursor.getLong(0),
      phaseEntityAdapter.numberAdapter.decode(cursor.getLong(1)!!)
    )
  }

  public fun phasesStatisticBySubject(subjectId: String): Query<PhasesStatisticBySubject> =
      phasesStatisticBySubject(subjectId) { cards, number ->
    PhasesStatisticBySubject(
      cards,
      number
    )
  }

  /**
   * Returns one row per phaseEntity row with the number of the subject's cards in that phase.
   * cards stays null for a phase with no cards, because this SQL applies no ifnull.
   */
  public fun <T : Any> cardsPerPhaseBySubject(subjectId: String, mapper: (
    cards: Long?,
    number: Int,
  ) -> T): Query<T> = CardsPerPhaseBySubjectQuery(subjectId) { cursor ->
    mapper(
      cursor.getLong(0),
      phaseEntityAdapter.numberAdapter.decode(cursor.getLong(1)!!)
    )
  }

  public fun cardsPerPhaseBySubject(subjectId: String): Query<CardsPerPhaseBySubject> =
      cardsPerPhaseBySubject(subjectId) { cards, number ->
    CardsPerPhaseBySubject(
      cards,
      number
    )
  }

  /**
   * Counts the subject's cards whose activation rows are all inactive. The result is null, not 0,
   * when no card qualifies, because the SQL counts with sum(1).
   */
  public fun <T : Any> inactiveCardsCount(subjectId: String, mapper: (count: Long?) -> T): Query<T> =
      InactiveCardsCountQuery(subjectId) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun inactiveCardsCount(subjectId: String): Query<InactiveCardsCount> =
      inactiveCardsCount(subjectId) { count ->
    InactiveCardsCount(
      count
    )
  }

  /**
   * Counts the cards whose activation values add up to exactly 1. The result is null when no card
   * qualifies.
   */
  public fun <T : Any> activeCardsCount(subjectId: String, mapper: (count: Long?) -> T):
      Query<T> = ActiveCardsCountQuery(subjectId) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun activeCardsCount(subjectId: String): Query<ActiveCardsCount> =
      activeCardsCount(subjectId) { count ->
    ActiveCardsCount(
      count
    )
  }

  /**
   * Reads the name, image and both languages of one subject. An unknown id gives no row.
   */
  public fun <T : Any> summarySubjectInfo(subjectId: String, mapper: (
    name: String,
    imageId: String?,
    primaryLang: String?,
    secondaryLang: String?,
  ) -> T): Query<T> = SummarySubjectInfoQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun summarySubjectInfo(subjectId: String): Query<SummarySubjectInfo> =
      summarySubjectInfo(subjectId) { name, imageId, primaryLang, secondaryLang ->
    SummarySubjectInfo(
      name,
      imageId,
      primaryLang,
      secondaryLang
    )
  }

  /**
   * Reads the name, image, secondary language, owner and relentless flag of one subject. ownerId
   * and relentless are unwrapped with !!, so they must be non-null in the row.
   */
  public fun <T : Any> practiceSubjectInfo(subjectId: String, mapper: (
    name: String,
    imageId: String?,
    secondaryLang: String?,
    ownerId: String,
    relentless: Boolean,
  ) -> T): Query<T> = PracticeSubjectInfoQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!
    )
  }

  public fun practiceSubjectInfo(subjectId: String): Query<PracticeSubjectInfo> =
      practiceSubjectInfo(subjectId) { name, imageId, secondaryLang, ownerId, relentless ->
    PracticeSubjectInfo(
      name,
      imageId,
      secondaryLang,
      ownerId,
      relentless
    )
  }

  /**
   * Either language may be null. An unknown id gives no row, not a row of nulls.
   */
  public fun <T : Any> subjectLanguages(subjectId: String, mapper: (
    primaryLang: String?,
    secondaryLang: String?,
  ) -> T): Query<T> = SubjectLanguagesQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  public fun subjectLanguages(subjectId: String): Query<SubjectLanguages> = subjectLanguages(subjectId)
      { primaryLang, secondaryLang ->
    SubjectLanguages(
      primaryLang,
      secondaryLang
    )
  }

  /**
   * Returns the owner id of one subject, unwrapped with !!. An unknown id gives an empty result.
   */
  public fun selectSubjectOwnerId(subjectId: String): Query<String> = SelectSubjectOwnerIdQuery(subjectId) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads the name, metadata expirationDate and inAppId of one subject. The LEFT JOIN keeps the
   * subject when it has no metadata, and expirationDate is then null.
   */
  public fun <T : Any> practiceSummarySubjectData(subjectId: String, mapper: (
    name: String,
    expirationDate: Long?,
    inAppId: String?,
  ) -> T): Query<T> = PracticeSummarySubjectDataQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getString(2)
    )
  }

  public fun practiceSummarySubjectData(subjectId: String): Query<PracticeSummarySubjectData> =
      practiceSummarySubjectData(subjectId) { name, expirationDate, inAppId ->
    PracticeSummarySubjectData(
      name,
      expirationDate,
      inAppId
    )
  }

  /**
   * Returns the subject's name, or no row for an unknown id.
   */
  public fun selectSubjectName(subjectId: String): Query<String> = SelectSubjectNameQuery(subjectId) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * COUNT(*) without GROUP BY always yields exactly one row, 0 for an empty table, so the !! never
   * meets NULL.
   */
  public fun selectSubjectsCount(): Query<Long> = Query(-1577394180, arrayOf("subjectEntity"),
      driver, "Subject.sq", "selectSubjectsCount", "SELECT COUNT(*) FROM subjectEntity") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Lists the names of subjects with due cards and their due count. Unlike learnCenterSubjectData
   * it takes no repetition flag, so only the due-date rule decides. A null maxPhase makes every
   * clp.phase < ? comparison NULL, so no card counts as due and the HAVING clause removes every
   * subject.
   */
  public fun <T : Any> allSubjectsNamesWithDueCards(
    currentTime: String,
    maxPhase: Int?,
    mapper: (
      name: String,
      dueCardsCounter: Double,
    ) -> T,
  ): Query<T> = AllSubjectsNamesWithDueCardsQuery(currentTime, maxPhase) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getDouble(1)!!
    )
  }

  public fun allSubjectsNamesWithDueCards(currentTime: String, maxPhase: Int?):
      Query<AllSubjectsNamesWithDueCards> = allSubjectsNamesWithDueCards(currentTime, maxPhase) {
      name, dueCardsCounter ->
    AllSubjectsNamesWithDueCards(
      name,
      dueCardsCounter
    )
  }

  /**
   * Loads full subject rows for a set of ids, with one IN placeholder per element. The result
   * holds the listed subjects that exist, each at most once even if its id repeats in jobsId, in
   * the order SQLite returns them.
   */
  public fun <T : Any> subjectByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    name: String,
    primaryLang: String?,
    secondaryLang: String?,
    imageId: String?,
    inAppId: String?,
    modifiedOn: Long,
    ownerId: String,
    relentless: Boolean,
    verbTraining: Boolean,
    classes: List<String>,
  ) -> T): Query<T> = SubjectByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getBoolean(9)!!,
      subjectEntityAdapter.classesAdapter.decode(cursor.getString(10)!!)
    )
  }

  public fun subjectByJobSyncJobId(jobsId: Collection<String>): Query<SubjectEntity> =
      subjectByJobSyncJobId(jobsId) { id, name, primaryLang, secondaryLang, imageId, inAppId,
      modifiedOn, ownerId, relentless, verbTraining, classes ->
    SubjectEntity(
      id,
      name,
      primaryLang,
      secondaryLang,
      imageId,
      inAppId,
      modifiedOn,
      ownerId,
      relentless,
      verbTraining,
      classes
    )
  }

  /**
   * Returns modifiedOn of one subject, unwrapped with !!. An unknown id gives no row.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * inAppId may be null, so it is passed to the mapper as String?.
   */
  public fun <T : Any> getInAppIdBySubjectId(id: String, mapper: (inAppId: String?) -> T):
      Query<T> = GetInAppIdBySubjectIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getInAppIdBySubjectId(id: String): Query<GetInAppIdBySubjectId> =
      getInAppIdBySubjectId(id) { inAppId ->
    GetInAppIdBySubjectId(
      inAppId
    )
  }

  /**
   * EXISTS always returns one row holding 0 or 1, read as a Boolean. The result has exactly one
   * element, even for an unknown id.
   */
  public fun isSubjectExists(id: String): Query<Boolean> = IsSubjectExistsQuery(id) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Finds a subject through one of its units. The INNER JOIN with unitEntity filters on the unit
   * id and returns the subject and unit names. There is no row when the unit or its subject is
   * missing.
   */
  public fun <T : Any> selectSubjectCompactInfoByUnitId(id: String, mapper: (
    subjectName: String,
    unitName: String,
    imageId: String?,
    secondaryLang: String?,
  ) -> T): Query<T> = SelectSubjectCompactInfoByUnitIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun selectSubjectCompactInfoByUnitId(id: String): Query<SelectSubjectCompactInfoByUnitId>
      = selectSubjectCompactInfoByUnitId(id) { subjectName, unitName, imageId, secondaryLang ->
    SelectSubjectCompactInfoByUnitId(
      subjectName,
      unitName,
      imageId,
      secondaryLang
    )
  }

  /**
   * Returns true when the subject has a metadata row whose expirationDate or purchaseDate is
   * non-zero. NULL in both columns, or no metadata row, gives false, and the result is always one
   * row.
   */
  public fun isPublisherSubject(subjectId: String): Query<Boolean> = IsPublisherSubjectQuery(subjectId)
      { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Returns the subject's classes, decoded by the same adapter that insert encodes with. LIMIT 1
   * caps the result at one row.
   */
  public fun selectSubjectClasses(subjectId: String): Query<List<String>> =
      SelectSubjectClassesQuery(subjectId) { cursor ->
    subjectEntityAdapter.classesAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Writes every column of the entity. INSERT OR REPLACE deletes any row that conflicts on a
   * unique constraint before inserting, so re-inserting an existing subject overwrites all of its
   * fields, classes included.
   */
  public fun insert(subjectEntity: SubjectEntity) {
    // The first argument is the identifier the driver keys this statement by. The 11 is the
    // placeholder count and must equal the number of binds below.
    driver.execute(769855913, """
        |INSERT OR REPLACE INTO subjectEntity (id, name, primaryLang, secondaryLang, imageId, inAppId, modifiedOn, ownerId, relentless, verbTraining, classes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Bind indexes are zero-based and follow the column list of the INSERT. Moving a column
          // in that list means moving its bind as well.
          bindString(0, subjectEntity.id)
          bindString(1, subjectEntity.name)
          // A null primaryLang, secondaryLang, imageId or inAppId is stored as NULL. The reads
          // later return those columns as nullable strings.
          bindString(2, subjectEntity.primaryLang)
          bindString(3, subjectEntity.secondaryLang)
          bindString(4, subjectEntity.imageId)
          bindString(5, subjectEntity.inAppId)
          bindLong(6, subjectEntity.modifiedOn)
          bindString(7, subjectEntity.ownerId)
          bindBoolean(8, subjectEntity.relentless)
          bindBoolean(9, subjectEntity.verbTraining)
          // classes is stored as one string made by the classes adapter. The reads decode it with
          // the same adapter.
          bindString(10, subjectEntityAdapter.classesAdapter.encode(subjectEntity.classes))
        }
    // Notifies every Query that registered for subjectEntity, so those queries re-run after the
    // write. Queries that do not read subjectEntity, such as the phase statistics and card counts,
    // are not told.
    notifyQueries(769855913) { emit ->
      emit("subjectEntity")
    }
  }

  /**
   * Removes every subject row. There are no placeholders, so the count is 0 and no binder is
   * passed.
   */
  public fun deleteAll() {
    driver.execute(-322034938, """DELETE FROM subjectEntity""", 0)
    // Listeners on subjectEntity re-run and see an empty table; listeners only on card or phase
    // tables are not notified.
    notifyQueries(-322034938) { emit ->
      emit("subjectEntity")
    }
  }

  /**
   * Deletes only the rows whose id equals the argument. An unknown id changes nothing, but
   * listeners are still notified.
   */
  public fun deleteById(id: String) {
    driver.execute(-1393107187, """DELETE FROM subjectEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-1393107187) { emit ->
      emit("subjectEntity")
    }
  }

  /**
   * Updates the name, both languages and modifiedOn of one subject. imageId, inAppId, ownerId,
   * relentless, verbTraining and classes keep their values. subjectId is the last parameter
   * because it binds the WHERE placeholder.
   */
  public fun editSubject(
    subjectName: String,
    primaryLang: String?,
    secondaryLang: String?,
    modifiedOn: Long,
    subjectId: String,
  ) {
    driver.execute(927008466, """
        |UPDATE subjectEntity SET name = ?, primaryLang = ?, secondaryLang = ?, modifiedOn = ?
        |WHERE id = ?
        """.trimMargin(), 5) {
          // Binds follow placeholder order: the four SET values go to indexes 0 to 3 and subjectId
          // to 4. A null language stores NULL.
          bindString(0, subjectName)
          bindString(1, primaryLang)
          bindString(2, secondaryLang)
          bindLong(3, modifiedOn)
          bindString(4, subjectId)
        }
    // Listeners are notified even when no row matched the id.
    notifyQueries(927008466) { emit ->
      emit("subjectEntity")
    }
  }

  /**
   * Holds the id bound by selectById. addListener and removeListener must name the same tables, or
   * a listener could not be detached.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    /**
     * Binds the stored id on every run. The mapper argument comes from the Query base class when a
     * result is requested.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-518685218, """SELECT * FROM subjectEntity WHERE id = ?""", mapper, 1)
        {
      bindString(0, id)
    }

    /**
     * Label shown when the query is printed; nothing here reads it.
     */
    override fun toString(): String = "Subject.sq:selectById"
  }

  /**
   * Listens to both tables because its SQL joins subject metadata. A change to either one re-runs
   * it.
   */
  private inner class SubjectCompactInfoQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * In SQLite, == is the same equality test as =. The LEFT JOIN leaves expirationDate null when
     * the subject has no metadata.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1579822955, """
    |SELECT
    |    	s.name,
    |    	s.imageId,
    |    	s.secondaryLang,
    |    	sm.expirationDate
    |    FROM subjectEntity s  LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId WHERE s.id == ?
    """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Subject.sq:subjectCompactInfo"
  }

  /**
   * Listens to subjectEntity and unitEntity, the two tables its join reads.
   */
  private inner class SelectSubjectCompactInfoByUnitIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "unitEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "unitEntity", listener = listener)
    }

    /**
     * The bound id is a unit id, not a subject id. The subject is reached through u.subjectId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1270142663, """
    |SELECT
    |    s.name AS subjectName,
    |    u.name AS unitName,
    |    s.imageId,
    |    s.secondaryLang
    |FROM subjectEntity s INNER JOIN unitEntity u ON s.id = u.subjectId WHERE u.id == ?
    """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Subject.sq:selectSubjectCompactInfoByUnitId"
  }

  /**
   * Holds the id collection. Its size decides both the SQL text and the number of binds.
   */
  private inner class SubjectByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with jobsId.size. createArguments builds
     * a parenthesised list of that many placeholders, and the same size is passed as the parameter
     * count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, "SELECT * FROM subjectEntity WHERE id IN ${createArguments(count =
        jobsId.size)}", mapper, jobsId.size) {
      // forEachIndexed keeps each bind index equal to the element's position in jobsId. jobsId_
      // avoids shadowing the property of the same name.
      jobsId.forEachIndexed { index, jobsId_ ->
        bindString(index, jobsId_)
      }
    }

    override fun toString(): String = "Subject.sq:subjectByJobSyncJobId"
  }

  private inner class GetSubjectIdByNameQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    /**
     * Exact, case-sensitive equality on name for the default collation. No index or uniqueness on
     * name is assumed here.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(8418947, """SELECT id FROM subjectEntity WHERE name = ?""", mapper, 1) {
      bindString(0, name)
    }

    override fun toString(): String = "Subject.sq:getSubjectIdByName"
  }

  private inner class SubjectLanguagesQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(310843199, """
    |SELECT primaryLang, secondaryLang
    |FROM subjectEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:subjectLanguages"
  }

  private inner class IsSubjectExistsQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    /**
     * Returns 1 when a row with this id exists and 0 otherwise.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1095924398, """SELECT EXISTS (SELECT 1 FROM subjectEntity WHERE id = ?)""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Subject.sq:isSubjectExists"
  }

  private inner class SelectSubjectClassesQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    /**
     * LIMIT 1 returns at most one encoded classes string, which the mapper decodes.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-144272282, """SELECT classes FROM subjectEntity WHERE id = ? LIMIT 1""",
        mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:selectSubjectClasses"
  }

  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    /**
     * Returns the stored modifiedOn as a Long; editSubject and insert are the writes here that set
     * it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-462078494, """SELECT modifiedOn FROM subjectEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Subject.sq:getModificationDateById"
  }

  private inner class GetInAppIdBySubjectIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-332307361, """SELECT inAppId FROM subjectEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Subject.sq:getInAppIdBySubjectId"
  }

  private inner class PracticeSubjectInfoQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1476842191, """
    |SELECT name, imageId, secondaryLang, ownerId, relentless
    |FROM subjectEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:practiceSubjectInfo"
  }

  private inner class PracticeSummarySubjectDataQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * The LEFT JOIN leaves the subject row in place when no metadata row exists.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2002983675, """
    |SELECT s.name, sm.expirationDate, s.inAppId
    | FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
    | WHERE s.id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:practiceSummarySubjectData"
  }

  private inner class SelectSubjectNameQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1069909579, """SELECT name FROM subjectEntity WHERE id = ?""", mapper,
        1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:selectSubjectName"
  }

  private inner class SelectSubjectOwnerIdQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2052622482, """SELECT ownerId FROM subjectEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:selectSubjectOwnerId"
  }

  private inner class SummarySubjectInfoQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(113245028, """
    |SELECT name, imageId, primaryLang, secondaryLang
    |FROM subjectEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:summarySubjectInfo"
  }

  private inner class IsPublisherSubjectQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * The INNER JOIN requires a metadata row. A NULL date makes its != 0 test NULL, which counts
     * as not matched.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1594522570, """
    |SELECT EXISTS (
    |    SELECT s.id FROM subjectEntity s INNER JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
    |        WHERE s.id = ? AND (sm.expirationDate != 0 OR sm.purchaseDate != 0)
    |)
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:isPublisherSubject"
  }

  /**
   * Holds the three arguments, which are bound several times each in the SQL below. It listens to
   * all five tables the SQL reads, so a change to any card, activation, progress or metadata row
   * refreshes the dashboard.
   */
  private inner class LearnCenterSubjectDataQuery<out T : Any>(
    public val currentTime: String,
    public val isEnforceCardRepetition: Boolean,
    public val maxPhase: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * Works in three levels. The innermost select replaces a negative progress dueDate with
     * strftime's local start of day. The middle select builds one row per card: hasActive,
     * dueCards, practicedToday and the card's smallest active dueDate below maxPhase, where
     * failing rows contribute 33000000000000. The outer select sums these per subject and orders
     * by dueDate, then by name case-insensitively; a subject without cards takes the strftime
     * value as its dueDate.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(285128813, """
    |SELECT
    |	s.id,
    |	s.name,
    |	s.imageId,
    |	s.ownerId,
    |	s.secondaryLang,
    |	count(c.id) AS allCardsCount,
    | 	ifnull(sum(c.hasActive = 0),0) AS inactiveCardsCounter,
    |	ifnull(sum(c.dueCards),0) dueCardsCounter,
    |	s.inAppId,
    |	sm.expirationDate,
    |	ifnull(sum(c.practicedToday),0) practicedToday,
    |	min(ifnull(c.dueDate, strftime('%s', 'now','localtime','start of day'))) dueDate,
    |	sm.lastPracticedDate
    |FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
    |    LEFT JOIN (
    |		SELECT
    |			c.id,
    |			c.subjectId,
    |			ifnull(max(ca.active = 1),0) hasActive,
    |			sum(
    |			    clp.questionAnswerId IS NOT NULL
    |			    AND ca.active = 1
    |                AND (datetime(clp.dueDate/1000,'unixepoch','localtime','start of day') <= datetime(? / 1000, 'unixepoch','localtime')
    |				    OR (CASE WHEN ?
    |                        THEN DATE(clp.repeatDate / 1000, 'unixepoch') = DATE(? / 1000, 'unixepoch')
    |                        END))
    |                AND clp.phase < ?
    |			    AND clp.phase > 0
    |			) dueCards,
    |			sum(
    |			    clp.questionAnswerId IS NOT NULL
    |			    AND ca.active = 1
    |			    AND (CASE WHEN ?
    |                     THEN DATE(clp.repeatDate / 1000, 'unixepoch') != DATE(? / 1000, 'unixepoch')
    |                     ELSE 1
    |                END)
    |			    AND datetime( ca.practicedDate / 1000, 'unixepoch', 'localtime' ) <= datetime( ? / 1000, 'unixepoch', 'localtime', '+1 day', 'start of day' )
    |			    AND datetime( ca.practicedDate / 1000, 'unixepoch', 'localtime' ) >= datetime( ? / 1000, 'unixepoch', 'localtime', 'start of day' )
    |			    AND ((datetime(clp.dueDate/1000,'unixepoch','localtime','start of day') <= datetime(? / 1000, 'unixepoch','localtime')
    |			    AND clp.phase < ?
    |			    AND clp.phase > 0)) = 0
    |			) practicedToday,
    |			min(CASE WHEN ca.active = 1 AND clp.phase < ? THEN clp.dueDate ELSE 33000000000000 END) AS dueDate
    |			FROM cardEntity AS c
    |				LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = c.id
    |					LEFT JOIN (
    |					    SELECT
    |					    	questionAnswerId,
    |					    	phase,
    |					    	repeatDate,
    |					    	(CASE WHEN dueDate < 0 THEN strftime('%s', 'now','localtime','start of day') ELSE dueDate END ) dueDate
    |					FROM cardLearningProgressEntity) clp
    |			    ON ca.questionAnswerId = clp.questionAnswerId
    |	         GROUP BY c.id
    |	)
    |AS c ON c.subjectId = s.id GROUP BY s.id ORDER BY dueDate ASC, s.name COLLATE NOCASE ASC
    """.trimMargin(), mapper, 11) {
      // Placeholder 0 is compared with each dueDate truncated to local start of day. A card due at
      // any time today or earlier counts, for example one that fell due yesterday at phase 3 when
      // maxPhase is 5.
      bindString(0, currentTime)
      // Placeholder 1: when true, a card whose repeatDate falls on the same UTC day as currentTime
      // also counts as due. When false, the CASE has no ELSE and yields NULL, so the OR reduces to
      // the due-date test.
      bindBoolean(1, isEnforceCardRepetition)
      // Placeholder 2 is the day compared with repeatDate. Both sides use DATE without
      // 'localtime', so they are compared as UTC calendar days.
      bindString(2, currentTime)
      // Placeholder 3 is the exclusive upper phase bound for due cards, encoded by the phase
      // adapter. With maxPhase 5, phases 1 to 4 count, while phase 0 is excluded by the > 0 test.
      // A null maxPhase makes the test NULL and no card counts.
      bindLong(3, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
      // Placeholder 4: when true, cards repeated on currentTime's UTC day are left out of
      // practicedToday. When false, the CASE yields 1 and this test passes.
      bindBoolean(4, isEnforceCardRepetition)
      // Placeholder 5 is the day compared with repeatDate in that exclusion.
      bindString(5, currentTime)
      // Placeholder 6 sets the inclusive upper bound, local start of the next day, for
      // practicedDate.
      bindString(6, currentTime)
      // Placeholder 7 sets the lower bound, local start of currentTime's day. Together with
      // placeholder 6 it limits practicedToday to cards practised today.
      bindString(7, currentTime)
      // Placeholder 8 feeds the due test that practicedToday negates with = 0. A card practised
      // today and not due again counts; one still due does not.
      bindString(8, currentTime)
      // Placeholder 9 is the phase bound inside that negated due test.
      bindLong(9, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
      // Placeholder 10 is the phase bound in the min CASE. Inactive cards and cards at or above
      // maxPhase contribute the fixed 33000000000000 instead of their dueDate.
      bindLong(10, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
    }

    override fun toString(): String = "Subject.sq:learnCenterSubjectData"
  }

  /**
   * Holds the same three arguments as LearnCenterSubjectDataQuery plus subjectId. It listens to
   * the same five tables.
   */
  private inner class IntermediateSubjectDataQuery<out T : Any>(
    public val currentTime: String,
    public val isEnforceCardRepetition: Boolean,
    public val maxPhase: Int?,
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * Uses the same per-card levels as learnCenterSubjectData but without the per-card dueDate
     * minimum. The WHERE on s.id limits the outer grouping to one subject, and a subject with no
     * cards still gives one row with allCardsCount 0 and zero counters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-782929075, """
    |SELECT
    |	s.id,
    |	s.name,
    |	s.imageId,
    |	s.relentless,
    |	s.secondaryLang,
    |	count(c.id) AS allCardsCount,
    | 	ifnull(sum(c.hasActive = 0),0) AS inactiveCardsCounter,
    |	ifnull(sum(c.dueCards),0) dueCardsCounter,
    |	ifnull(sum(c.practicedToday),0) practicedToday,
    |	sm.lastPracticedDate
    |FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
    |    LEFT JOIN (
    |		SELECT
    |			c.id,
    |			c.subjectId,
    |			ifnull(max(ca.active = 1),0) hasActive,
    |	sum(
    |			    clp.questionAnswerId IS NOT NULL
    |			    AND ca.active = 1
    |                AND (datetime(clp.dueDate/1000,'unixepoch','localtime','start of day') <= datetime(? / 1000, 'unixepoch','localtime')
    |				    OR (CASE WHEN ?
    |                        THEN DATE(clp.repeatDate / 1000, 'unixepoch') = DATE(? / 1000, 'unixepoch')
    |                        END))
    |                AND clp.phase < ?
    |			    AND clp.phase > 0
    |			) dueCards,
    |			sum(
    |			    clp.questionAnswerId IS NOT NULL
    |			    AND ca.active = 1
    |			    AND (CASE WHEN ?
    |                     THEN DATE(clp.repeatDate / 1000, 'unixepoch') != DATE(? / 1000, 'unixepoch')
    |                     ELSE 1
    |                END)
    |			    AND datetime( ca.practicedDate / 1000, 'unixepoch', 'localtime' ) <= datetime( ? / 1000, 'unixepoch', 'localtime', '+1 day', 'start of day' )
    |			    AND datetime( ca.practicedDate / 1000, 'unixepoch', 'localtime' ) >= datetime( ? / 1000, 'unixepoch', 'localtime', 'start of day' )
    |			    AND ((datetime(clp.dueDate/1000,'unixepoch','localtime','start of day') <= datetime(? / 1000, 'unixepoch','localtime')
    |			    AND clp.phase < ?
    |			    AND clp.phase > 0)) = 0
    |			) practicedToday
    |			FROM cardEntity AS c
    |				LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = c.id
    |					LEFT JOIN (
    |					    SELECT
    |					    	questionAnswerId,
    |					    	phase,
    |					        repeatDate,
    |					    	(CASE WHEN dueDate < 0 THEN strftime('%s', 'now','localtime','start of day') ELSE dueDate END ) dueDate
    |					FROM cardLearningProgressEntity) clp
    |			    ON ca.questionAnswerId = clp.questionAnswerId
    |	         GROUP BY c.id
    |	)
    |AS c ON c.subjectId = s.id WHERE s.id = ? GROUP BY s.id
    """.trimMargin(), mapper, 11) {
      // Placeholders 0 to 9 have the same roles as in LearnCenterSubjectDataQuery: due-date time,
      // flag, repeat day, phase bound, then the flag, repeat day, two practised-day bounds, due
      // time and phase bound used by practicedToday.
      bindString(0, currentTime)
      bindBoolean(1, isEnforceCardRepetition)
      bindString(2, currentTime)
      bindLong(3, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
      bindBoolean(4, isEnforceCardRepetition)
      bindString(5, currentTime)
      bindString(6, currentTime)
      bindString(7, currentTime)
      bindString(8, currentTime)
      bindLong(9, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
      // Placeholder 10 is the subject filter. It comes last because the WHERE follows the card
      // subquery in the SQL text.
      bindString(10, subjectId)
    }

    override fun toString(): String = "Subject.sq:intermediateSubjectData"
  }

  /**
   * Holds currentTime and maxPhase only; there is no repetition flag in this SQL. It listens to
   * the same five tables as the dashboard queries.
   */
  private inner class AllSubjectsNamesWithDueCardsQuery<out T : Any>(
    public val currentTime: String,
    public val maxPhase: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * Counts due cards with the due-date rule alone: an active card with a progress row, due by
     * today and with phase between 1 and maxPhase minus 1. HAVING drops subjects whose sum is
     * zero. Results are ordered by the joined dueDate and then by name case-insensitively.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1643181669, """
    |SELECT
    |    s.name,
    |    ifnull(sum(c.dueCards), 0) AS dueCardsCounter
    |FROM subjectEntity s
    |LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
    |LEFT JOIN (
    |    SELECT
    |        c.id,
    |        c.subjectId,
    |        ifnull(max(ca.active = 1), 0) AS hasActive,
    |        sum(clp.questionAnswerId IS NOT NULL AND ca.active = 1 AND (datetime(clp.dueDate/1000, 'unixepoch', 'localtime', 'start of day') <= datetime(? / 1000, 'unixepoch', 'localtime') AND clp.phase < ? AND clp.phase > 0)) AS dueCards,
    |        sum(
    |            clp.questionAnswerId IS NOT NULL
    |            AND ca.active = 1
    |            AND datetime(ca.practicedDate / 1000, 'unixepoch', 'localtime') <= datetime(? / 1000, 'unixepoch', 'localtime', '+1 day', 'start of day')
    |            AND datetime(ca.practicedDate / 1000, 'unixepoch', 'localtime') >= datetime(? / 1000, 'unixepoch', 'localtime', 'start of day')
    |            AND ((datetime(clp.dueDate/1000, 'unixepoch', 'localtime', 'start of day') <= datetime(? / 1000, 'unixepoch', 'localtime')
    |            AND clp.phase < ? AND clp.phase > 0)) = 0
    |        ) AS practicedToday,
    |        min(CASE WHEN ca.active = 1 AND clp.phase < ? THEN clp.dueDate ELSE 33000000000000 END) AS dueDate
    |    FROM cardEntity AS c
    |    LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = c.id
    |    LEFT JOIN (
    |        SELECT
    |            questionAnswerId,
    |            phase,
    |            CASE WHEN dueDate < 0 THEN strftime('%s', 'now', 'localtime', 'start of day') ELSE dueDate END AS dueDate
    |        FROM cardLearningProgressEntity
    |    ) clp ON ca.questionAnswerId = clp.questionAnswerId
    |    GROUP BY c.id
    |) AS c ON c.subjectId = s.id
    |GROUP BY s.id
    |HAVING dueCardsCounter != 0.0
    |ORDER BY dueDate ASC, s.name COLLATE NOCASE ASC
    """.trimMargin(), mapper, 7) {
      // Placeholder 0 is the time for the dueCards test, and placeholder 1 is its phase bound.
      bindString(0, currentTime)
      bindLong(1, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
      // Placeholders 2 and 3 bound practicedDate to currentTime's local day, and placeholders 4
      // and 5 feed the negated due test inside practicedToday.
      bindString(2, currentTime)
      bindString(3, currentTime)
      bindString(4, currentTime)
      bindLong(5, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
      // Placeholder 6 is the phase bound of the per-card dueDate minimum.
      bindLong(6, maxPhase?.let { cardLearningProgressEntityAdapter.phaseAdapter.encode(it) })
    }

    override fun toString(): String = "Subject.sq:allSubjectsNamesWithDueCards"
  }

  /**
   * Holds the search text, which is bound twice. It listens to the five tables the search reads.
   */
  private inner class InputSubjectWithCardsDataQuery<out T : Any>(
    public val searchQuery: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("subjectEntity", "cardEntity", "cardLearningProgressEntity",
          "cardActivationStatusEntity", "subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("subjectEntity", "cardEntity", "cardLearningProgressEntity",
          "cardActivationStatusEntity", "subjectMetadataEntity", listener = listener)
    }

    /**
     * The middle select joins progress to each activation row through questionAnswerId and keeps
     * plainQuestion and plainAnswer only for the WHERE filter. The outer select returns the
     * display question and answer and orders by subject name.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1259675573, """
    |SELECT
    |    	s.id,
    |    	s.name,
    |    	s.imageId,
    |    	s.primaryLang,
    |    	s.secondaryLang,
    |    	s.ownerId,
    |    	c.question,
    |    	c.answer,
    |    	c.id AS cardId,
    |    	c.questionAnswerId,
    |    	c.phase,
    |    	c.learningDirection,
    |    	c.active,
    |    	sm.expirationDate
    |    FROM subjectEntity s LEFT JOIN subjectMetadataEntity sm ON s.id = sm.subjectId
    |    INNER JOIN (
    |    		SELECT c.id, c.subjectId, c.question, c.answer, c.plainQuestion, c.plainAnswer, clp.phase, c.questionAnswerId, ca.learningDirection, ca.active FROM cardEntity AS c
    |    				LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = c.id
    |    					LEFT JOIN (
    |    					    SELECT
    |    					    	questionAnswerId,
    |    					    	phase
    |    					FROM cardLearningProgressEntity) clp
    |    			    ON ca.questionAnswerId = clp.questionAnswerId
    |    	) AS c ON c.subjectId = s.id
    |    	WHERE c.plainQuestion LIKE ( '%' || ? || '%') OR c.plainAnswer LIKE ('%' || ? || '%')
    |        ORDER BY s.name
    """.trimMargin(), mapper, 2) {
      // Placeholders 0 and 1 both take searchQuery, one for plainQuestion and one for plainAnswer.
      // An empty searchQuery turns both patterns into '%%', which matches any non-null text.
      bindString(0, searchQuery)
      bindString(1, searchQuery)
    }

    override fun toString(): String = "Subject.sq:inputSubjectWithCardsData"
  }

  /**
   * Listens to phase, activation, card and progress tables, but not to subjectEntity, so subject
   * writes do not refresh it.
   */
  private inner class PhasesStatisticBySubjectQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("phaseEntity", "cardActivationStatusEntity", "cardEntity",
          "cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("phaseEntity", "cardActivationStatusEntity", "cardEntity",
          "cardLearningProgressEntity", listener = listener)
    }

    /**
     * Takes one inner row per activation row of the subject's cards and joins progress only when
     * active = 1, so inactive rows fall into phase 0. Phase 0 reports count(*), every row in that
     * group, while other phases report sum(active). For example, one inactive row, one active row
     * without progress and one active row at phase 2 give phase 0 a value of 2, phase 2 a value of
     * 1 and every other phase 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(277033165, """
    |SELECT
    |      CASE WHEN p.number = 0 THEN ifnull(agregation.inactive, 0) ELSE ifnull(agregation.count, 0) END cards,
    |      number
    |      FROM phaseEntity p
    |      LEFT JOIN (
    |        SELECT sum(active) count, ifnull(phase, 0) phase, count(*) inactive
    |            FROM
    |                ( SELECT ca.active active, ifnull(phase, 0) phase
    |                FROM cardEntity c INNER JOIN cardActivationStatusEntity ca ON c.id = ca.cardId
    |                LEFT JOIN cardLearningProgressEntity clp ON clp.questionAnswerId = ca.questionAnswerId AND ca.active = 1
    |                WHERE c.subjectId = ? )
    |            GROUP BY phase)
    |      AS agregation ON agregation.phase = p.number ORDER BY number
    """.trimMargin(), mapper, 1) {
      // The single placeholder filters the cards by subject. Cards without activation rows are
      // excluded by the INNER JOIN.
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:phasesStatisticBySubject"
  }

  /**
   * Listens to the same four tables as PhasesStatisticBySubjectQuery, again without subjectEntity.
   */
  private inner class CardsPerPhaseBySubjectQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("phaseEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("phaseEntity", "cardEntity", "cardActivationStatusEntity",
          "cardLearningProgressEntity", listener = listener)
    }

    /**
     * The inner GROUP BY phase, cardId keeps each card once per phase. A card with two activation
     * rows in the same phase counts once; rows in different phases count once in each. Progress is
     * joined whether or not the row is active, and there is no ORDER BY, so row order is up to
     * SQLite.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1845957092, """
    |SELECT
    |            cards,
    |            number
    |            FROM phaseEntity p
    |            LEFT JOIN (
    |              SELECT  ifnull(phase, 0) phase, count(*) AS cards
    |                  FROM
    |                      (SELECT ifnull(phase, 0) phase, c.id AS cardId
    |                      FROM cardEntity c INNER JOIN cardActivationStatusEntity ca ON c.id = ca.cardId
    |                      LEFT JOIN cardLearningProgressEntity clp ON clp.questionAnswerId = ca.questionAnswerId
    |                      WHERE c.subjectId = ? GROUP BY phase, cardId)
    |                  GROUP BY phase)
    |            AS agregation ON agregation.phase = p.number
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:cardsPerPhaseBySubject"
  }

  /**
   * Listens only to the card and activation tables that its SQL reads.
   */
  private inner class InactiveCardsCountQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", "cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", "cardEntity", listener = listener)
    }

    /**
     * Sums ca.active per card and keeps the cards whose sum is 0, so a card counts only when every
     * activation row is inactive. Cards without activation rows share a NULL cardId group whose
     * sum is NULL, so they are never counted. sum(1) yields NULL when no card is left.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1458768601, """
    |SELECT
    |      sum(1) count
    |      FROM (SELECT sum(ca.active) active FROM cardEntity c
    |      LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = c.id
    |      WHERE c.subjectId = ? GROUP BY ca.cardId)
    |      WHERE active = 0
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:inactiveCardsCount"
  }

  private inner class ActiveCardsCountQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", "cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", "cardEntity", listener = listener)
    }

    /**
     * Keeps the cards whose activation values sum to exactly 1. A card with one active row counts,
     * while a card with two active rows sums to 2 and does not; no remaining card yields NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-758723070, """
    |SELECT
    |    sum(1) count
    |    FROM (SELECT sum(ca.active) active FROM cardEntity c
    |    LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = c.id
    |    WHERE c.subjectId = ? GROUP BY ca.cardId)
    |    WHERE active = 1
    """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Subject.sq:activeCardsCount"
  }
}
