/*
 * Wraps the card table and the activation, learning-progress, phase, unit, subject and annotation
 * tables around it in typed SQLDelight reads and write statements. Reads that return whole rows
 * come in pairs: a generic method reads cursor columns by position into a mapper the caller
 * supplies, and an overload passes the matching row class constructor as that mapper. Each generic
 * method builds a private Query subclass, or for selectAll the library's Query factory, which
 * keeps the bound arguments and runs its SQL through the shared driver whenever it is executed.
 * Each of these queries registers listeners on the tables its SQL reads. Every write method runs
 * its statement and then notifies cardEntity listeners, so live queries on that table run again.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * Extends TransacterImpl, which gives callers transactions and gives the write methods
 * notifyQueries. The three adapters are used only to convert learning direction, phase and unit
 * order columns: decoding when rows are read, encoding when arguments are bound.
 */
public class CardQueries(
  driver: SqlDriver,
  private val cardLearningProgressEntityAdapter: CardLearningProgressEntity.Adapter,
  private val cardActivationStatusEntityAdapter: CardActivationStatusEntity.Adapter,
  private val unitEntityAdapter: UnitEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads every card row with SELECT *, so cursor positions 0 to 15 follow the column order of
   * cardEntity, and adding or reordering table columns shifts them. Non-null columns are unwrapped
   * with !!, which throws if the database holds NULL there. The example and transcription columns
   * pass through as nullable. The returned Query listens on cardEntity only.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    questionAnswerId: String,
    question: String,
    answer: String,
    plainQuestion: String,
    plainAnswer: String,
    questionExample: String?,
    answerExample: String?,
    questionTranscription: String?,
    answerTranscription: String?,
    swappable: Boolean,
    cardOrder: Long,
    subjectId: String,
    unitId: String,
    modifiedOn: Long,
    ownerId: String,
  ) -> T): Query<T> = Query(924183453, arrayOf("cardEntity"), driver, "Card.sq", "selectAll",
      "SELECT * FROM cardEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getLong(14)!!,
      cursor.getString(15)!!
    )
  }

  /**
   * Builds CardEntity from each row by passing the sixteen values in mapper order. Several
   * neighbouring parameters are Strings, so a change in order here would compile and put values
   * into the wrong fields.
   */
  public fun selectAll(): Query<CardEntity> = selectAll { id, questionAnswerId, question, answer,
      plainQuestion, plainAnswer, questionExample, answerExample, questionTranscription,
      answerTranscription, swappable, cardOrder, subjectId, unitId, modifiedOn, ownerId ->
    CardEntity(
      id,
      questionAnswerId,
      question,
      answer,
      plainQuestion,
      plainAnswer,
      questionExample,
      answerExample,
      questionTranscription,
      answerTranscription,
      swappable,
      cardOrder,
      subjectId,
      unitId,
      modifiedOn,
      ownerId
    )
  }

  /**
   * Uses the same column layout and null handling as selectAll, but the SQL lives in
   * SelectByIdQuery, which binds the id. An unknown id gives an empty result rather than an error.
   */
  public fun <T : Any> selectById(id: String, mapper: (
    id: String,
    questionAnswerId: String,
    question: String,
    answer: String,
    plainQuestion: String,
    plainAnswer: String,
    questionExample: String?,
    answerExample: String?,
    questionTranscription: String?,
    answerTranscription: String?,
    swappable: Boolean,
    cardOrder: Long,
    subjectId: String,
    unitId: String,
    modifiedOn: Long,
    ownerId: String,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getLong(14)!!,
      cursor.getString(15)!!
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the id argument. It carries the id
   * column read back from the row.
   */
  public fun selectById(id: String): Query<CardEntity> = selectById(id) { id_, questionAnswerId,
      question, answer, plainQuestion, plainAnswer, questionExample, answerExample,
      questionTranscription, answerTranscription, swappable, cardOrder, subjectId, unitId,
      modifiedOn, ownerId ->
    CardEntity(
      id_,
      questionAnswerId,
      question,
      answer,
      plainQuestion,
      plainAnswer,
      questionExample,
      answerExample,
      questionTranscription,
      answerTranscription,
      swappable,
      cardOrder,
      subjectId,
      unitId,
      modifiedOn,
      ownerId
    )
  }

  /**
   * Returns at most tthLimit due cards of the subject, one per questionAnswerId, sorted by the
   * priority that CardForPracticeQuery computes. The fourth mapper value is that computed
   * priority, read with getLong, and not the cardOrder column of cardEntity. learningDirection is
   * stored as text and is decoded by the activation-status adapter.
   */
  public fun <T : Any> cardForPractice(
    currentTime: Long,
    enforceCardRepetition: Boolean,
    subjectId: String,
    maxPhase: Int,
    tthLimit: Long,
    mapper: (id: String, learningDirection: LearningDirection, questionAnswerId: String,
        cardOrder: Long) -> T,
  ): Query<T> = CardForPracticeQuery(currentTime, enforceCardRepetition, subjectId, maxPhase,
      tthLimit) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!!
    )
  }

  /**
   * Wraps each row in CardForPractice. The argument order matches the SELECT list: card id,
   * direction, questionAnswerId, priority.
   */
  public fun cardForPractice(
    currentTime: Long,
    enforceCardRepetition: Boolean,
    subjectId: String,
    maxPhase: Int,
    tthLimit: Long,
  ): Query<CardForPractice> = cardForPractice(currentTime, enforceCardRepetition, subjectId,
      maxPhase, tthLimit) { id, learningDirection, questionAnswerId, cardOrder ->
    CardForPractice(
      id,
      learningDirection,
      questionAnswerId,
      cardOrder
    )
  }

  /**
   * Counts the subject's cards that have no active activation row, including cards with no
   * activation row at all. COUNT always yields one row, so the !! on column 0 holds.
   */
  public fun inactiveCardsCountForPractice(subjectId: String): Query<Long> =
      InactiveCardsCountForPracticeQuery(subjectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts every card whose subjectId matches, whatever its activation state. An unknown subject
   * gives 0, not an empty result.
   */
  public fun getCardsCountForSubject(subjectId: String): Query<Long> =
      GetCardsCountForSubjectQuery(subjectId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Lists a subject's cards joined with their unit, filtered by phase, by practice date and by a
   * substring of plainQuestion, with one row per card. A phasesSize of 0 turns the phase filter
   * off; any other value requires a learning-progress phase found in phases. A testMode of 1 keeps
   * every card; any other value keeps only cards without an active activation row. unitOrder is
   * decoded from the stored Long by the unit adapter.
   */
  public fun <T : Any> selectCardsWithUnitForSubject(
    subjectId: String,
    phasesSize: Long,
    phases: Collection<Int?>,
    filterOnlyLearnedTodayCards: Boolean,
    dayStartTime: Long?,
    searchQuery: String,
    testMode: Long,
    mapper: (
      id: String,
      question: String,
      unitId: String,
      cardOrder: Long,
      name: String,
      unitOrder: Int,
      subjectId: String,
    ) -> T,
  ): Query<T> = SelectCardsWithUnitForSubjectQuery(subjectId, phasesSize, phases,
      filterOnlyLearnedTodayCards, dayStartTime, searchQuery, testMode) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      unitEntityAdapter.unitOrderAdapter.decode(cursor.getLong(5)!!),
      cursor.getString(6)!!
    )
  }

  /**
   * The mapper's subjectId_ avoids shadowing the subjectId argument. It holds the unit's subjectId
   * column, which the join condition forces to equal the requested subject.
   */
  public fun selectCardsWithUnitForSubject(
    subjectId: String,
    phasesSize: Long,
    phases: Collection<Int?>,
    filterOnlyLearnedTodayCards: Boolean,
    dayStartTime: Long?,
    searchQuery: String,
    testMode: Long,
  ): Query<SelectCardsWithUnitForSubject> = selectCardsWithUnitForSubject(subjectId, phasesSize,
      phases, filterOnlyLearnedTodayCards, dayStartTime, searchQuery, testMode) { id, question,
      unitId, cardOrder, name, unitOrder, subjectId_ ->
    SelectCardsWithUnitForSubject(
      id,
      question,
      unitId,
      cardOrder,
      name,
      unitOrder,
      subjectId_
    )
  }

  /**
   * Works like selectCardsWithUnitForSubject, with these differences: it returns one row per
   * activation row rather than per card, adds answer, owner, direction, the two activity flags and
   * phase, searches both question and answer text, and has no testMode filter. For cards without
   * activation or progress rows the left-joined columns are NULL. The mapper turns those into a
   * null direction and phase, and false for both flags.
   */
  public fun <T : Any> libraryCardsWithUnitForSubject(
    subjectId: String,
    phasesSize: Long,
    phases: Collection<Int?>,
    filterOnlyLearnedTodayCards: Boolean,
    dayStartTime: Long?,
    searchQuery: String,
    mapper: (
      id: String,
      question: String,
      answer: String,
      unitId: String,
      cardOrder: Long,
      ownerId: String,
      name: String,
      unitOrder: Int,
      subjectId: String,
      learningDirection: LearningDirection?,
      active: Boolean,
      activePreviously: Boolean,
      phase: Int?,
    ) -> T,
  ): Query<T> = LibraryCardsWithUnitForSubjectQuery(subjectId, phasesSize, phases,
      filterOnlyLearnedTodayCards, dayStartTime, searchQuery) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      unitEntityAdapter.unitOrderAdapter.decode(cursor.getLong(7)!!),
      cursor.getString(8)!!,
      cursor.getString(9)?.let { cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(it) },
      cursor.getBoolean(10) ?: false,
      cursor.getBoolean(11) ?: false,
      cursor.getLong(12)?.let { cardLearningProgressEntityAdapter.phaseAdapter.decode(it) }
    )
  }

  /**
   * Maps each row straight into LibraryCardsWithUnitForSubject. The thirteen arguments follow the
   * SELECT list in order.
   */
  public fun libraryCardsWithUnitForSubject(
    subjectId: String,
    phasesSize: Long,
    phases: Collection<Int?>,
    filterOnlyLearnedTodayCards: Boolean,
    dayStartTime: Long?,
    searchQuery: String,
  ): Query<LibraryCardsWithUnitForSubject> = libraryCardsWithUnitForSubject(subjectId, phasesSize,
      phases, filterOnlyLearnedTodayCards, dayStartTime, searchQuery) { id, question, answer,
      unitId, cardOrder, ownerId, name, unitOrder, subjectId_, learningDirection, active,
      activePreviously, phase ->
    LibraryCardsWithUnitForSubject(
      id,
      question,
      answer,
      unitId,
      cardOrder,
      ownerId,
      name,
      unitOrder,
      subjectId_,
      learningDirection,
      active,
      activePreviously,
      phase
    )
  }

  /**
   * Counts cards that pass the same kind of search, phase and practice-date filters as the list
   * queries. Two differences: the search covers plainQuestion only, and there is no testMode. In
   * this signature searchQuery comes before subjectId, matching the placeholder order of its SQL.
   */
  public fun selectFilteredCardsCount(
    searchQuery: String,
    subjectId: String,
    phasesSize: Long,
    phases: Collection<Int?>,
    filterOnlyLearnedTodayCards: Boolean,
    dayStartTime: Long?,
  ): Query<Long> = SelectFilteredCardsCountQuery(searchQuery, subjectId, phasesSize, phases,
      filterOnlyLearnedTodayCards, dayStartTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts how many distinct units the given card ids fall into. Ids without a card row are
   * ignored. Example: cards in units A, A and B give 2.
   */
  public fun selectUnitsCountFromSelectedCards(id: Collection<String>): Query<Long> =
      SelectUnitsCountFromSelectedCardsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the card's id, text and swappable flag, its subject id, and the owner of that subject.
   * ownerId and ownerId_ both come from the card's own ownerId column. The subject is
   * inner-joined, so no row comes back when the card is unknown or its subject row is missing.
   */
  public fun <T : Any> cardActivationInfo(cardId: String, mapper: (
    id: String,
    ownerId: String,
    question: String,
    answer: String,
    swappable: Boolean,
    ownerId_: String,
    subjectId: String,
    subjectOwnerId: String,
  ) -> T): Query<T> = CardActivationInfoQuery(cardId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!
    )
  }

  /**
   * Maps the eight columns into CardActivationInfo in SELECT order.
   */
  public fun cardActivationInfo(cardId: String): Query<CardActivationInfo> = cardActivationInfo(cardId)
      { id, ownerId, question, answer, swappable, ownerId_, subjectId, subjectOwnerId ->
    CardActivationInfo(
      id,
      ownerId,
      question,
      answer,
      swappable,
      ownerId_,
      subjectId,
      subjectOwnerId
    )
  }

  /**
   * Loads text, examples and annotations for a set of cards, plus the name and id of each card's
   * unit. Cards whose unit row is missing drop out through the inner join. Annotation columns are
   * null when no annotation row exists. A card with several annotation rows appears once per row.
   */
  public fun <T : Any> memorizingCardInfo(id: Collection<String>, mapper: (
    id: String,
    ownerId: String,
    unitName: String,
    unitId: String,
    question: String,
    questionExample: String?,
    questionAnnotation: String?,
    answer: String,
    answerExample: String?,
    answerAnnotation: String?,
  ) -> T): Query<T> = MemorizingCardInfoQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9)
    )
  }

  /**
   * The id_ name keeps the id collection argument from being shadowed inside the lambda.
   */
  public fun memorizingCardInfo(id: Collection<String>): Query<MemorizingCardInfo> =
      memorizingCardInfo(id) { id_, ownerId, unitName, unitId, question, questionExample,
      questionAnnotation, answer, answerExample, answerAnnotation ->
    MemorizingCardInfo(
      id_,
      ownerId,
      unitName,
      unitId,
      question,
      questionExample,
      questionAnnotation,
      answer,
      answerExample,
      answerAnnotation
    )
  }

  /**
   * Reads one card with its annotations, its subject's owner, and the subject's primaryLang and
   * secondaryLang, renamed to questionLanguage and answerLanguage. An unknown card or a missing
   * subject row yields no row.
   */
  public fun <T : Any> inputCardSummaryInfo(cardId: String, mapper: (
    id: String,
    subjectId: String,
    unitId: String,
    question: String,
    answer: String,
    questionAnnotation: String?,
    answerAnnotation: String?,
    ownerId: String,
    subjectOwnerId: String,
    questionLanguage: String?,
    answerLanguage: String?,
  ) -> T): Query<T> = InputCardSummaryInfoQuery(cardId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10)
    )
  }

  public fun inputCardSummaryInfo(cardId: String): Query<InputCardSummaryInfo> =
      inputCardSummaryInfo(cardId) { id, subjectId, unitId, question, answer, questionAnnotation,
      answerAnnotation, ownerId, subjectOwnerId, questionLanguage, answerLanguage ->
    InputCardSummaryInfo(
      id,
      subjectId,
      unitId,
      question,
      answer,
      questionAnnotation,
      answerAnnotation,
      ownerId,
      subjectOwnerId,
      questionLanguage,
      answerLanguage
    )
  }

  /**
   * Fetches only the question and answer of one card. The result is empty when the id is unknown.
   */
  public fun <T : Any> cardQuestionAnswerInfo(cardId: String, mapper: (question: String, answer:
      String) -> T): Query<T> = CardQuestionAnswerInfoQuery(cardId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun cardQuestionAnswerInfo(cardId: String): Query<CardQuestionAnswerInfo> =
      cardQuestionAnswerInfo(cardId) { question, answer ->
    CardQuestionAnswerInfo(
      question,
      answer
    )
  }

  /**
   * Returns ids of the cards that match both the given questionAnswerId and the given unit.
   */
  public fun selectCardIdsByQuestionAnswerId(questionAnswerId: String, unitId: String):
      Query<String> = SelectCardIdsByQuestionAnswerIdQuery(questionAnswerId, unitId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns the ids of all cards with exactly this question and answer.
   */
  public fun selectCardIdsByQuestionAndAnswer(question: String, answer: String): Query<String> =
      SelectCardIdsByQuestionAndAnswerQuery(question, answer) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns ids of every card in the subject. The SQL has no ORDER BY, so the order is not
   * defined.
   */
  public fun selectCardIdsBySubjectId(subjectId: String): Query<String> =
      SelectCardIdsBySubjectIdQuery(subjectId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns practice session data. Candidate selection, grouping and priority are the same as in
   * cardForPractice, extended with card text, unit, annotations, activation flags and
   * learning-progress dates. The priority at index 19 arrives as cardOrder. Phase is decoded from
   * its stored Long by the progress adapter, and learningDirection from text by the activation
   * adapter.
   */
  public fun <T : Any> regularCardPracticeData(
    currentTime: Long,
    enforceCardRepetition: Boolean,
    subjectId: String,
    maxPhase: Int,
    tthLimit: Long,
    mapper: (
      id: String,
      question: String,
      questionExample: String?,
      answer: String,
      answerExample: String?,
      subjectId: String,
      ownerId: String,
      unitName: String,
      unitId: String,
      questionAnnotation: String?,
      answerAnnotation: String?,
      learningDirection: LearningDirection,
      questionAnswerId: String,
      shouldRepeat: Boolean,
      active: Boolean,
      dueDate: Long,
      phase: Int,
      practicedDate: Long,
      repeatDate: Long,
      cardOrder: Long,
    ) -> T,
  ): Query<T> = RegularCardPracticeDataQuery(currentTime, enforceCardRepetition, subjectId, maxPhase,
      tthLimit) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      cursor.getBoolean(13)!!,
      cursor.getBoolean(14)!!,
      cursor.getLong(15)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(16)!!),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!
    )
  }

  /**
   * Maps the twenty columns into RegularCardPracticeData. subjectId_ avoids shadowing the
   * subjectId argument.
   */
  public fun regularCardPracticeData(
    currentTime: Long,
    enforceCardRepetition: Boolean,
    subjectId: String,
    maxPhase: Int,
    tthLimit: Long,
  ): Query<RegularCardPracticeData> = regularCardPracticeData(currentTime, enforceCardRepetition,
      subjectId, maxPhase, tthLimit) { id, question, questionExample, answer, answerExample,
      subjectId_, ownerId, unitName, unitId, questionAnnotation, answerAnnotation,
      learningDirection, questionAnswerId, shouldRepeat, active, dueDate, phase, practicedDate,
      repeatDate, cardOrder ->
    RegularCardPracticeData(
      id,
      question,
      questionExample,
      answer,
      answerExample,
      subjectId_,
      ownerId,
      unitName,
      unitId,
      questionAnnotation,
      answerAnnotation,
      learningDirection,
      questionAnswerId,
      shouldRepeat,
      active,
      dueDate,
      phase,
      practicedDate,
      repeatDate,
      cardOrder
    )
  }

  /**
   * Returns practice data for an explicit set of cards, limited to the given learning directions;
   * no due-date or phase selection is applied. A card appears once per matching activation row. It
   * appears only if it has a unit, an activation row and a progress row, since those are inner
   * joins; annotations stay optional.
   */
  public fun <T : Any> selectedCardPracticeData(
    cardIds: Collection<String>,
    directions: Collection<LearningDirection>,
    mapper: (
      id: String,
      unitName: String,
      unitId: String,
      question: String,
      questionExample: String?,
      answer: String,
      answerExample: String?,
      subjectId: String,
      ownerId: String,
      questionAnnotation: String?,
      answerAnnotation: String?,
      dueDate: Long,
      phase: Int,
      practicedDate: Long,
      repeatDate: Long,
      learningDirection: LearningDirection,
      questionAnswerId: String,
      shouldRepeat: Boolean,
      active: Boolean,
    ) -> T,
  ): Query<T> = SelectedCardPracticeDataQuery(cardIds, directions) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(12)!!),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(15)!!),
      cursor.getString(16)!!,
      cursor.getBoolean(17)!!,
      cursor.getBoolean(18)!!
    )
  }

  /**
   * Maps the nineteen columns into SelectedCardPracticeData in SELECT order.
   */
  public fun selectedCardPracticeData(cardIds: Collection<String>,
      directions: Collection<LearningDirection>): Query<SelectedCardPracticeData> =
      selectedCardPracticeData(cardIds, directions) { id, unitName, unitId, question,
      questionExample, answer, answerExample, subjectId, ownerId, questionAnnotation,
      answerAnnotation, dueDate, phase, practicedDate, repeatDate, learningDirection,
      questionAnswerId, shouldRepeat, active ->
    SelectedCardPracticeData(
      id,
      unitName,
      unitId,
      question,
      questionExample,
      answer,
      answerExample,
      subjectId,
      ownerId,
      questionAnnotation,
      answerAnnotation,
      dueDate,
      phase,
      practicedDate,
      repeatDate,
      learningDirection,
      questionAnswerId,
      shouldRepeat,
      active
    )
  }

  /**
   * Tells whether any card of the subject contains mediaId as a substring of its question or
   * answer text. EXISTS gives 0 or 1, which getBoolean turns into false or true. LIKE treats % and
   * _ in mediaId as wildcards.
   */
  public fun isMediaIdInUse(subjectId: String, mediaId: String): Query<Boolean> =
      IsMediaIdInUseQuery(subjectId, mediaId) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Returns the questionAnswerId of one card; the result is empty for an unknown id.
   */
  public fun selectCardQuestionAnswerId(cardId: String): Query<String> =
      SelectCardQuestionAnswerIdQuery(cardId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns the ownerId of one card; the result is empty for an unknown id.
   */
  public fun selectCardOwnerId(cardId: String): Query<String> =
      SelectCardOwnerIdQuery(cardId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns ids of every card whose unitId matches.
   */
  public fun selectCardIdsByUnitId(unitId: String): Query<String> =
      SelectCardIdsByUnitIdQuery(unitId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Counts active activation rows whose practicedDate lies strictly between startTime and endTime.
   * Example: with start 1000 and end 2000, 1500 counts but 1000 and 2000 do not. It counts rows,
   * not cards, so a card with two such rows counts twice, and it is not limited to a subject.
   */
  public fun selectTodayPracticedCardsCount(startTime: Long, endTime: Long): Query<Long> =
      SelectTodayPracticedCardsCountQuery(startTime, endTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns up to limit card ids from the subject in a fresh random order on each execution.
   */
  public fun getRandomCards(subjectId: String, limit: Long): Query<String> =
      GetRandomCardsQuery(subjectId, limit) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Loads full cards for the given ids together with the owners of their subject and unit. Both
   * are left-joined, so a card whose subject or unit row is missing still comes back, with a null
   * owner in that column.
   */
  public fun <T : Any> cardByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    ownerId: String,
    question: String,
    answer: String,
    questionExample: String?,
    answerExample: String?,
    questionTranscription: String?,
    answerTranscription: String?,
    questionAnswerId: String,
    swappable: Boolean,
    modifiedOn: Long,
    cardOrder: Long,
    subjectId: String,
    unitId: String,
    subjectOwnerId: String?,
    unitOwnerId: String?,
  ) -> T): Query<T> = CardByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)!!,
      cursor.getBoolean(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * Maps the sixteen columns into CardByJobSyncJobId. The two trailing owner ids stay nullable.
   */
  public fun cardByJobSyncJobId(jobsId: Collection<String>): Query<CardByJobSyncJobId> =
      cardByJobSyncJobId(jobsId) { id, ownerId, question, answer, questionExample,
      answerExample, questionTranscription, answerTranscription, questionAnswerId, swappable,
      modifiedOn, cardOrder, subjectId, unitId, subjectOwnerId, unitOwnerId ->
    CardByJobSyncJobId(
      id,
      ownerId,
      question,
      answer,
      questionExample,
      answerExample,
      questionTranscription,
      answerTranscription,
      questionAnswerId,
      swappable,
      modifiedOn,
      cardOrder,
      subjectId,
      unitId,
      subjectOwnerId,
      unitOwnerId
    )
  }

  /**
   * Returns up to limit random cards of the subject with their plain question and answer, whatever
   * their activation state.
   */
  public fun <T : Any> trueFalseGameCard(
    subjectId: String,
    limit: Long,
    mapper: (
      id: String,
      plainQuestion: String,
      plainAnswer: String,
    ) -> T,
  ): Query<T> = TrueFalseGameCardQuery(subjectId, limit) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * Wraps each row in TrueFalseGameCard.
   */
  public fun trueFalseGameCard(subjectId: String, limit: Long): Query<TrueFalseGameCard> =
      trueFalseGameCard(subjectId, limit) { id, plainQuestion, plainAnswer ->
    TrueFalseGameCard(
      id,
      plainQuestion,
      plainAnswer
    )
  }

  /**
   * Returns questionAnswerId and ownerId of the card with the given id.
   */
  public fun <T : Any> questionIdWithOwner(id: String, mapper: (questionAnswerId: String, ownerId:
      String) -> T): Query<T> = QuestionIdWithOwnerQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun questionIdWithOwner(id: String): Query<QuestionIdWithOwner> =
      questionIdWithOwner(id) { questionAnswerId, ownerId ->
    QuestionIdWithOwner(
      questionAnswerId,
      ownerId
    )
  }

  /**
   * Returns random cards for a matching game. With activeOnly false, every card of the subject
   * qualifies. With activeOnly true, only cards that have at least one active activation row
   * qualify.
   */
  public fun <T : Any> wordMatchGameCard(
    subjectId: String,
    activeOnly: Boolean,
    limit: Long,
    mapper: (
      id: String,
      plainQuestion: String,
      plainAnswer: String,
    ) -> T,
  ): Query<T> = WordMatchGameCardQuery(subjectId, activeOnly, limit) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun wordMatchGameCard(
    subjectId: String,
    activeOnly: Boolean,
    limit: Long,
  ): Query<WordMatchGameCard> = wordMatchGameCard(subjectId, activeOnly, limit) { id, plainQuestion,
      plainAnswer ->
    WordMatchGameCard(
      id,
      plainQuestion,
      plainAnswer
    )
  }

  /**
   * Returns the modifiedOn value of one card; the result is empty for an unknown id.
   */
  public fun getModificationDateById(id: String): Query<Long> =
      GetModificationDateByIdQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Expands a set of cards to every card that shares a questionAnswerId with any of them through
   * activation rows. The given cards are part of the result when they have activation rows.
   */
  public fun selectCardIdsWithSameQuestionAnswerId(cardIds: Collection<String>): Query<String> =
      SelectCardIdsWithSameQuestionAnswerIdQuery(cardIds) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Writes the card with INSERT OR REPLACE. In SQLite, a row that conflicts on a primary or unique
   * key is deleted and the new row inserted, so this both adds new cards and overwrites existing
   * ones.
   */
  public fun insert(cardEntity: CardEntity) {
    // The statement has sixteen placeholders. They are bound below at indices 0 to 15 in
    // column-list order, and the count argument 16 must stay equal to that number.
    driver.execute(1975925025, """
        |INSERT OR REPLACE INTO cardEntity (id, questionAnswerId, question, answer, plainQuestion, plainAnswer, questionExample, answerExample, questionTranscription, answerTranscription, swappable, cardOrder, subjectId, unitId, modifiedOn, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 16) {
          bindString(0, cardEntity.id)
          bindString(1, cardEntity.questionAnswerId)
          bindString(2, cardEntity.question)
          bindString(3, cardEntity.answer)
          bindString(4, cardEntity.plainQuestion)
          bindString(5, cardEntity.plainAnswer)
          // The example and transcription fields may be null. bindString writes SQL NULL for them,
          // which the readers return as nullable columns.
          bindString(6, cardEntity.questionExample)
          bindString(7, cardEntity.answerExample)
          bindString(8, cardEntity.questionTranscription)
          bindString(9, cardEntity.answerTranscription)
          // swappable is stored through bindBoolean and read back with getBoolean at cursor index
          // 10 in selectAll.
          bindBoolean(10, cardEntity.swappable)
          bindLong(11, cardEntity.cardOrder)
          bindString(12, cardEntity.subjectId)
          bindString(13, cardEntity.unitId)
          bindLong(14, cardEntity.modifiedOn)
          bindString(15, cardEntity.ownerId)
        }
    // Notifies only after the write, so listeners re-query data that already holds the new row.
    // Every query class here that reads cardEntity lists it among its tables, so joined queries
    // refresh as well.
    notifyQueries(1975925025) { emit ->
      emit("cardEntity")
    }
  }

  /**
   * Removes every row of cardEntity. Only cardEntity listeners are notified, so a query registered
   * solely on other tables, such as selectTodayPracticedCardsCount, does not run again.
   */
  public fun deleteAll() {
    driver.execute(-2013517682, """DELETE FROM cardEntity""", 0)
    notifyQueries(-2013517682) { emit ->
      emit("cardEntity")
    }
  }

  /**
   * Deletes all cards of one subject. When none match, nothing is deleted, but listeners are still
   * notified.
   */
  public fun deleteBySubjectId(subjectId: String) {
    driver.execute(-1310311747, """DELETE FROM cardEntity WHERE subjectId = ?""", 1) {
          bindString(0, subjectId)
        }
    notifyQueries(-1310311747) { emit ->
      emit("cardEntity")
    }
  }

  /**
   * Deletes one card by id. An unknown id deletes nothing, yet still triggers the cardEntity
   * notification.
   */
  public fun deleteById(id: String) {
    driver.execute(2005502597, """DELETE FROM cardEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(2005502597) { emit ->
      emit("cardEntity")
    }
  }

  /**
   * Moves a card to another unit and subject and stamps modifiedOn with the given time, all in one
   * statement. An unknown cardId updates nothing.
   */
  public fun updateCardUnit(
    subjectId: String,
    unitId: String,
    modificationDate: Long,
    cardId: String,
  ) {
    // The four placeholders take subjectId, unitId, the date and cardId in that order, matching
    // the bindings below.
    driver.execute(-1850928379,
        """UPDATE cardEntity SET subjectId = ?, unitId = ?, modifiedOn = ? WHERE id = ?""", 4) {
          bindString(0, subjectId)
          bindString(1, unitId)
          bindLong(2, modificationDate)
          bindString(3, cardId)
        }
    notifyQueries(-1850928379) { emit ->
      emit("cardEntity")
    }
  }

  /**
   * Query object behind selectById. It keeps the id as a field, so every re-execution after a
   * cardEntity change binds the same value.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener on cardEntity, the only table this SQL reads.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    /**
     * Mirrors addListener. The table list must be the same, so the listener is removed from every
     * table it was added to.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    /**
     * Runs the lookup through the driver with the row mapper it receives; the id is bound as
     * parameter 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1415042730, """SELECT * FROM cardEntity WHERE id = ?""", mapper, 1) {
          bindString(0, id)
        }

    /**
     * Label of the form source file:query name, returned when the query object is printed.
     */
    override fun toString(): String = "Card.sq:selectById"
  }

  /**
   * Holds the arguments of cardForPractice and binds them again on every execution. A re-run
   * triggered by a table change therefore uses the original currentTime, not the clock at that
   * moment.
   */
  private inner class CardForPracticeQuery<out T : Any>(
    public val currentTime: Long,
    public val enforceCardRepetition: Boolean,
    public val subjectId: String,
    public val maxPhase: Int,
    public val tthLimit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on all four tables the SQL joins. Changes to activation rows, progress or phase
     * durations refresh the result, as do card changes.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "cardActivationStatusEntity", "cardLearningProgressEntity",
          "phaseEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", "cardLearningProgressEntity",
          "phaseEntity", listener = listener)
    }

    // Cards repeated today get the highest order when repetition is enforced; others are ordered by overdue time.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1356102284,
        """
        |SELECT
        |c.id,
        | ca.learningDirection,
        | ca.questionAnswerId,
        |(CASE
        |    WHEN (DATE(clp.repeatDate/1000,'unixepoch') == DATE(? * 1.0/1000, 'unixepoch') AND ?)
        |         THEN 33000000000000
        |    WHEN ((? - clp.dueDate) > ( max( phase.duration * 86400000 * 86400000, 1.0 ) * 1.5 ))
        |	    THEN (? - clp.dueDate) / max( phase.duration * 86400000 * 86400000, 1.0 )
        |	ELSE ((? - clp.dueDate) - max( phase.duration * 86400000 * 86400000, 1.0 ) * 1.5 ) / 1000.0
        |END ) AS cardOrder
        | FROM (
        |	SELECT id FROM cardEntity WHERE subjectId = ?) AS c
        |		INNER JOIN cardActivationStatusEntity ca ON (c.id = ca.cardId AND ca.active = 1)
        |			INNER JOIN cardLearningProgressEntity clp ON ca.questionAnswerId = clp.questionAnswerId
        |				INNER JOIN phaseEntity phase ON (clp.phase = phase.number)
        |				     WHERE
        |				          (DATE(clp.repeatDate/1000,'unixepoch') == DATE(?/1000, 'unixepoch') AND ?)
        |                	 OR
        |                	      datetime(clp.dueDate/1000,'unixepoch','localtime','start of day') <= datetime(?/1000, 'unixepoch','localtime')
        |                	 AND
        |                	      clp.phase < ? AND clp.phase > 0
        |GROUP BY clp.questionAnswerId ORDER BY cardOrder DESC LIMIT ?
        """.trimMargin(), mapper, 11) {
          // Placeholders 0 and 1 feed the first CASE branch. That branch compares the UTC calendar
          // date of repeatDate, converted from milliseconds, with that of currentTime, and also
          // requires enforceCardRepetition.
          bindLong(0, currentTime)
          bindBoolean(1, enforceCardRepetition)
          // Placeholders 2 to 4 feed the overdue arithmetic. With D = max(phase.duration *
          // 86400000 * 86400000, 1.0) and overdue = currentTime - dueDate, a row gets overdue / D
          // when overdue > 1.5 * D, and (overdue - 1.5 * D) / 1000 otherwise. Example with
          // duration 0, so D = 1: overdue 5000 gives 5000, while overdue 1 gives -0.0005 and sorts
          // lower.
          bindLong(2, currentTime)
          bindLong(3, currentTime)
          bindLong(4, currentTime)
          // The subject filters the inner card subquery before any join. Activation rows must also
          // have active = 1 to join.
          bindString(5, subjectId)
          // Placeholders 6 and 7 repeat the repeat-today test in WHERE. AND binds tighter than OR,
          // so the condition reads (repeated today AND enforced) OR (due by today AND 0 < phase <
          // maxPhase). Repeated-today cards therefore pass whatever their phase.
          bindLong(6, currentTime)
          bindBoolean(7, enforceCardRepetition)
          // The due test converts both times to local time and takes the start of the due day.
          // Example: a card due at 18:00 is already selected when currentTime is 09:00 on that
          // day.
          bindLong(8, currentTime)
          // maxPhase goes through the progress phase adapter, so it is compared with phase in
          // stored form. The upper bound is exclusive.
          bindLong(9,
              cardLearningProgressEntityAdapter.phaseAdapter.encode(maxPhase))
          // tthLimit caps the number of grouped rows returned after sorting by priority, highest
          // first.
          bindLong(10, tthLimit)
        }

    override fun toString(): String = "Card.sq:cardForPractice"
  }

  /**
   * Holds the subject id for inactiveCardsCountForPractice.
   */
  private inner class InactiveCardsCountForPracticeQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on cards and activation rows, the two tables whose changes alter the count.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", listener = listener)
    }

    /**
     * The LEFT JOIN keeps cards without activation rows. ifnull(ca.active = 0, 1) is 1 for an
     * inactive or missing row and 0 for an active one, and HAVING min(...) keeps a card only if no
     * row gives 0. Example: rows with active 0 and 1 give 1 and 0, so the minimum is 0 and that
     * card is not counted.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-437104891,
        """
        |SELECT COUNT(*) FROM
        |    (SELECT card.id FROM cardEntity AS card
        |        LEFT JOIN cardActivationStatusEntity  ca ON ca.cardId == card.id
        |         WHERE card.subjectId = ?
        |	GROUP BY card.id HAVING min(ifnull(ca.active = 0,1))
        |	)
        """.trimMargin(), mapper, 1) {
          bindString(0, subjectId)
        }

    override fun toString(): String = "Card.sq:inactiveCardsCountForPractice"
  }

  /**
   * Holds the subject id for getCardsCountForSubject.
   */
  private inner class GetCardsCountForSubjectQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(132850621,
        """
        |SELECT count(*) FROM cardEntity
        |WHERE subjectId = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, subjectId)
        }

    override fun toString(): String = "Card.sq:getCardsCountForSubject"
  }

  /**
   * Holds the arguments of selectCardsWithUnitForSubject. The size of phases also decides how many
   * placeholders the SQL text contains.
   */
  private inner class SelectCardsWithUnitForSubjectQuery<out T : Any>(
    public val subjectId: String,
    public val phasesSize: Long,
    public val phases: Collection<Int?>,
    public val filterOnlyLearnedTodayCards: Boolean,
    public val dayStartTime: Long?,
    public val searchQuery: String,
    public val testMode: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the four tables the SQL reads, including learning progress for the phase filter.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "cardActivationStatusEntity", "unitEntity",
          "cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", "unitEntity",
          "cardLearningProgressEntity", listener = listener)
    }

    /**
     * The subquery left-joins activation rows onto cards. A card therefore has one row per
     * activation row, or one row of NULLs, and GROUP BY card.id folds these back into one. The
     * subject, phase and date conditions sit in the ON clause of the inner join with unitEntity,
     * so failing them drops the row. The identifier is null because the statement text changes
     * with phases.size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT card.id, card.question, card.unitId, card.cardOrder, unit.name, unit.unitOrder, unit.subjectId
        |    FROM unitEntity AS unit
        |       INNER JOIN (
        |           SELECT
        |             card.id,
        |             card.question,
        |             card.unitId,
        |             card.cardOrder,
        |             card.plainQuestion,
        |             ca.active,
        |             ca.practicedDate
        |           FROM cardEntity AS card LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = card.id
        |       )
        |       AS card ON unit.id == card.unitId AND unit.subjectId == ?
        |       AND CASE WHEN ? = 0
        |           THEN 1
        |           ELSE EXISTS (
        |               SELECT clp.phase FROM cardActivationStatusEntity AS ca
        |                   LEFT JOIN (SELECT questionAnswerId, phase FROM cardLearningProgressEntity) clp
        |                   ON ca.questionAnswerId = clp.questionAnswerId
        |                   WHERE ca.cardId = card.id AND clp.phase IN ${createArguments(count = phases.size)}
        |           )
        |       END
        |       AND CASE WHEN ?
        |           THEN ? <= practicedDate
        |           ELSE 1
        |       END
        |    WHERE card.plainQuestion LIKE ('%' || ? || '%')
        |	GROUP BY card.id HAVING CASE WHEN (? == 1) THEN 1 ELSE min(ifnull(card.active = 0,1)) END
        |	ORDER BY unitOrder ASC, cardOrder, question ASC
        """.trimMargin(), mapper, 6 + phases.size) {
          // Binding follows the placeholders from top to bottom: subject, phase switch, each
          // phase, date flag, day start, search text, testMode. Example with phases [1, 3]:
          // indices 0 and 1 first, phases at 2 and 3, then 4 to 7, for 6 + 2 = 8 placeholders.
          bindString(0, subjectId)
          bindLong(1, phasesSize)

          // Phase parameters follow the subject id and the phases-size flag.
          var parameterOffset = 2
          // Each phase goes through the progress phase adapter before binding. A null entry is
          // bound as SQL NULL, and NULL never equals a phase inside IN.
          phases.forEachIndexed { index, _phases ->
             bindLong(index + parameterOffset,
                _phases?.let{ cardLearningProgressEntityAdapter.phaseAdapter.encode(it) }
            )
          }
          parameterOffset += phases.size

          // When filterOnlyLearnedTodayCards is set, dayStartTime <= practicedDate must hold. A
          // null dayStartTime, or a card without a practicedDate, makes the comparison NULL and
          // drops the row.
          bindBoolean(parameterOffset, filterOnlyLearnedTodayCards)
          bindLong(parameterOffset + 1, dayStartTime)
          // searchQuery sits inside '%' || ? || '%', so this is a substring LIKE match. An empty
          // string matches every non-null plainQuestion.
          bindString(parameterOffset + 2, searchQuery)
          // testMode is compared with 1 in HAVING. A value of 1 keeps every grouped card. Any
          // other value keeps only cards whose activation rows are all inactive or absent, using
          // the same min(ifnull(...)) test as inactiveCardsCountForPractice.
          bindLong(parameterOffset + 3, testMode)
        }

    override fun toString(): String = "Card.sq:selectCardsWithUnitForSubject"
  }

  /**
   * Holds the arguments of libraryCardsWithUnitForSubject. As in the card list query, the size of
   * phases shapes the SQL text.
   */
  private inner class LibraryCardsWithUnitForSubjectQuery<out T : Any>(
    public val subjectId: String,
    public val phasesSize: Long,
    public val phases: Collection<Int?>,
    public val filterOnlyLearnedTodayCards: Boolean,
    public val dayStartTime: Long?,
    public val searchQuery: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on cards, activation rows, progress and units, the four tables the SQL joins.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "cardActivationStatusEntity", "cardLearningProgressEntity",
          "unitEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", "cardLearningProgressEntity",
          "unitEntity", listener = listener)
    }

    /**
     * There is no GROUP BY, so a card with two activation rows appears twice. active and
     * activePreviously are computed with == 1, which gives NULL for cards without an activation
     * row; the mapper reads those as false.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT
        |    card.id,
        |    card.question,
        |    card.answer,
        |    card.unitId,
        |    card.cardOrder,
        |    card.ownerId,
        |    unit.name,
        |    unit.unitOrder,
        |    unit.subjectId,
        |    card.learningDirection,
        |    card.active == 1 AS active,
        |    card.activePreviously == 1 AS activePreviously,
        |    card.phase
        |    FROM unitEntity AS unit
        |        INNER JOIN (
        |            SELECT
        |              card.id,
        |              card.question,
        |              card.answer,
        |              card.plainQuestion,
        |              card.plainAnswer,
        |              card.unitId,
        |              card.cardOrder,
        |              card.ownerId,
        |              ca.practicedDate,
        |              ca.learningDirection,
        |              ca.active,
        |              ca.activePreviously,
        |              clp.phase FROM cardEntity AS card
        |                LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = card.id
        |                LEFT JOIN (SELECT questionAnswerId, phase FROM cardLearningProgressEntity) clp
        |            ON ca.questionAnswerId = clp.questionAnswerId
        |        )
        |        AS card ON unit.id == card.unitId AND unit.subjectId == ?
        |        AND CASE WHEN ? = 0
        |            THEN 1
        |            ELSE EXISTS (
        |                SELECT clp.phase FROM cardActivationStatusEntity AS ca
        |                    LEFT JOIN (SELECT questionAnswerId, phase FROM cardLearningProgressEntity) clp
        |                    ON ca.questionAnswerId = clp.questionAnswerId
        |                    WHERE ca.cardId = card.id AND clp.phase IN ${createArguments(count = phases.size)}
        |            )
        |        END
        |        AND CASE WHEN ?
        |            THEN ? <= practicedDate
        |            ELSE 1
        |        END
        |    WHERE card.plainQuestion LIKE ('%' || ? || '%') OR card.plainAnswer LIKE ('%' || ? || '%')
        |    ORDER BY unit.unitOrder ASC, card.cardOrder, card.question ASC
        """.trimMargin(), mapper, 6 + phases.size) {
          // Binding matches the card list query up to the day start. The last two placeholders
          // both receive searchQuery, one for plainQuestion and one for plainAnswer, which again
          // gives 6 + phases.size in total.
          bindString(0, subjectId)
          bindLong(1, phasesSize)

          var parameterOffset = 2
          phases.forEachIndexed { index, _phases ->
             bindLong(index + parameterOffset,
                _phases?.let{ cardLearningProgressEntityAdapter.phaseAdapter.encode(it) }
            )
          }
          parameterOffset += phases.size

          bindBoolean(parameterOffset, filterOnlyLearnedTodayCards)
          bindLong(parameterOffset + 1, dayStartTime)
          bindString(parameterOffset + 2, searchQuery)
          // A row matches when either its plain question or its plain answer contains the search
          // text.
          bindString(parameterOffset + 3, searchQuery)
        }

    override fun toString(): String = "Card.sq:libraryCardsWithUnitForSubject"
  }

  /**
   * Holds the arguments of selectFilteredCardsCount; its placeholder order differs from the list
   * queries.
   */
  private inner class SelectFilteredCardsCountQuery<out T : Any>(
    public val searchQuery: String,
    public val subjectId: String,
    public val phasesSize: Long,
    public val phases: Collection<Int?>,
    public val filterOnlyLearnedTodayCards: Boolean,
    public val dayStartTime: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on cards, activation rows and progress. Units are not joined here, so unit changes
     * do not re-run the count.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "cardActivationStatusEntity", "cardLearningProgressEntity",
          listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", "cardLearningProgressEntity",
          listener = listener)
    }

    /**
     * Counts distinct cardId values taken from the activation table. Cards without an activation
     * row have a NULL cardId, and COUNT(cardId) skips NULL, so those cards are not counted even
     * when they match the search. The phase test applies directly to the joined rows rather than
     * through EXISTS.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT COUNT(cardId) FROM (
        |SELECT cardId, practicedDate FROM cardEntity AS card
        |    LEFT JOIN cardActivationStatusEntity ca ON ca.cardId = card.id
        |    LEFT JOIN (SELECT questionAnswerId, phase FROM cardLearningProgressEntity) clp
        |    ON ca.questionAnswerId = clp.questionAnswerId
        |WHERE card.plainQuestion LIKE ('%' || ? || '%') AND card.subjectId = ?
        |    AND CASE WHEN ? = 0
        |        THEN 1
        |        ELSE phase IN ${createArguments(count = phases.size)}
        |    END
        |    AND CASE WHEN ?
        |        THEN ? <= practicedDate
        |        ELSE 1
        |    END
        |    GROUP BY cardId)
        """.trimMargin(), mapper, 5 + phases.size) {
          // searchQuery binds first and subjectId second, because the LIKE precedes the subject
          // test in this WHERE.
          bindString(0, searchQuery)
          bindString(1, subjectId)
          bindLong(2, phasesSize)

          // Phases start at index 3, after search, subject and the phase switch. The date flag and
          // day start follow, for 5 + phases.size placeholders.
          var parameterOffset = 3
          phases.forEachIndexed { index, _phases ->
             bindLong(index + parameterOffset,
                _phases?.let{ cardLearningProgressEntityAdapter.phaseAdapter.encode(it) }
            )
          }
          parameterOffset += phases.size

          bindBoolean(parameterOffset, filterOnlyLearnedTodayCards)
          bindLong(parameterOffset + 1, dayStartTime)
        }

    override fun toString(): String = "Card.sq:selectFilteredCardsCount"
  }

  /**
   * Holds the id collection for selectUnitsCountFromSelectedCards.
   */
  private inner class SelectUnitsCountFromSelectedCardsQuery<out T : Any>(
    public val id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    /**
     * The identifier is null because the length of the IN list follows id.size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT count(DISTINCT card.unitId)
        |    FROM cardEntity AS card
        |    WHERE card.id IN ${createArguments(count = id.size)}
        """.trimMargin(), mapper, id.size) {
          // Each id is bound at its own index from 0 upward, in the collection's iteration order.
          id.forEachIndexed { index, id_ ->
            bindString(index, id_)
          }
        }

    override fun toString(): String = "Card.sq:selectUnitsCountFromSelectedCards"
  }

  /**
   * Holds the card id for cardActivationInfo.
   */
  private inner class CardActivationInfoQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Also listens on subjectEntity, since the subject owner is read from that table.
      driver.addListener("cardEntity", "subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-995974020,
        """
        |SELECT
        |    c.id,
        |    c.ownerId,
        |    c.question,
        |    c.answer,
        |    c.swappable,
        |    c.ownerId,
        |    c.subjectId,
        |    s.ownerId AS subjectOwnerId
        |    FROM cardEntity AS c JOIN subjectEntity AS s ON c.subjectId = s.id WHERE c.id = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, cardId)
        }

    override fun toString(): String = "Card.sq:cardActivationInfo"
  }

  /**
   * Holds the id collection for memorizingCardInfo.
   */
  private inner class MemorizingCardInfoQuery<out T : Any>(
    public val id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "unitEntity", "cardAnnotationEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "unitEntity", "cardAnnotationEntity", listener = listener)
    }

    /**
     * The placeholder list follows IN directly, so the id count sets both the SQL text and the
     * number of bound parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT card.id, card.ownerId, unit.name AS unitName, unit.id AS unitId, card.question, card.questionExample, ca.questionAnnotation,
        |       card.answer, card.answerExample, ca.answerAnnotation
        |  	FROM cardEntity AS card
        |        INNER JOIN unitEntity AS unit ON unit.id == card.unitId
        |		LEFT JOIN cardAnnotationEntity AS ca ON ca.cardId = card.id
        |    WHERE card.id IN${createArguments(count = id.size)}
        """.trimMargin(), mapper, id.size) {
          id.forEachIndexed { index, id_ ->
            bindString(index, id_)
          }
        }

    override fun toString(): String = "Card.sq:memorizingCardInfo"
  }

  /**
   * Holds the card id for inputCardSummaryInfo.
   */
  private inner class InputCardSummaryInfoQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Listens on annotations and subjects as well as cards, matching the three tables the SQL
      // reads.
      driver.addListener("cardEntity", "cardAnnotationEntity", "subjectEntity", listener =
          listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardAnnotationEntity", "subjectEntity", listener =
          listener)
    }

    /**
     * The card subquery does not select primaryLang or secondaryLang, so these two unqualified
     * columns come from the subject row s. The card is filtered inside the subquery, before the
     * subject join.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1990880382,
        """
        |SELECT
        |    card.id,
        |    card.subjectId,
        |    card.unitId,
        |    card.question,
        |    card.answer,
        |    card.questionAnnotation,
        |    card.answerAnnotation,
        |    card.ownerId,
        |    s.ownerId AS subjectOwnerId,
        |    primaryLang AS questionLanguage,
        |    secondaryLang AS answerLanguage
        |FROM subjectEntity s INNER JOIN (
        |        SELECT card.id, card.subjectId, card.unitId, card.question, card.answer, ca.questionAnnotation, ca.answerAnnotation, card.ownerId
        |        FROM cardEntity AS card
        |        LEFT JOIN cardAnnotationEntity AS ca ON ca.cardId = card.id  WHERE card.id = ?
        |    ) AS card
        |ON card.subjectId = s.id
        """.trimMargin(), mapper, 1) {
          bindString(0, cardId)
        }

    override fun toString(): String = "Card.sq:inputCardSummaryInfo"
  }

  /**
   * Holds the card id for cardQuestionAnswerInfo.
   */
  private inner class CardQuestionAnswerInfoQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1684353962,
        """
        |SELECT question,answer  FROM cardEntity  WHERE id = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, cardId)
        }

    override fun toString(): String = "Card.sq:cardQuestionAnswerInfo"
  }

  /**
   * Holds the two values that must both match for selectCardIdsByQuestionAnswerId.
   */
  private inner class SelectCardIdsByQuestionAnswerIdQuery<out T : Any>(
    public val questionAnswerId: String,
    public val unitId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(450195098,
        """
        |SELECT id FROM cardEntity
        |    WHERE questionAnswerId = ? AND unitId = ?
        """.trimMargin(), mapper, 2) {
          // questionAnswerId binds first and unitId second, following the order of the
          // placeholders.
          bindString(0, questionAnswerId)
          bindString(1, unitId)
        }

    override fun toString(): String = "Card.sq:selectCardIdsByQuestionAnswerId"
  }

  /**
   * Holds the exact question and answer text to look up.
   */
  private inner class SelectCardIdsByQuestionAndAnswerQuery<out T : Any>(
    public val question: String,
    public val answer: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT id FROM cardEntity WHERE question = ? AND answer = ?""", mapper, 2) {
          // The comparison uses =, so question and answer must match the stored text exactly under
          // the columns' collation.
          bindString(0, question)
          bindString(1, answer)
        }

    override fun toString(): String = "Card.sq:selectCardIdsByQuestionAndAnswer"
  }

  /**
   * Holds the subject id for selectCardIdsBySubjectId.
   */
  private inner class SelectCardIdsBySubjectIdQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(925268140,
        """
        |SELECT id FROM cardEntity
        |    WHERE subjectId = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, subjectId)
        }

    override fun toString(): String = "Card.sq:selectCardIdsBySubjectId"
  }

  /**
   * Holds the arguments of regularCardPracticeData. Its eleven placeholders get the same values in
   * the same order as in CardForPracticeQuery, because both share the priority CASE and the WHERE
   * clause.
   */
  private inner class RegularCardPracticeDataQuery<out T : Any>(
    public val currentTime: Long,
    public val enforceCardRepetition: Boolean,
    public val subjectId: String,
    public val maxPhase: Int,
    public val tthLimit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the six tables the SQL joins, including units and annotations, which
     * CardForPracticeQuery does not read.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "unitEntity", "cardAnnotationEntity",
          "cardActivationStatusEntity", "cardLearningProgressEntity", "phaseEntity", listener =
          listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "unitEntity", "cardAnnotationEntity",
          "cardActivationStatusEntity", "cardLearningProgressEntity", "phaseEntity", listener =
          listener)
    }

    /**
     * The inner joins with units, active activation rows, progress and phases drop cards that lack
     * any of them; annotations are left-joined and may be NULL. GROUP BY clp.questionAnswerId
     * returns one row per questionAnswerId. Its remaining columns come from one row of the group,
     * as SQLite picks.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(200235273,
        """
        |SELECT c.id, c.question, c.questionExample,  c.answer, c.answerExample, c.subjectId, c.ownerId,
        |unit.name AS unitName, unit.id AS unitId,
        |ca.questionAnnotation, ca.answerAnnotation,
        |cas.learningDirection, cas.questionAnswerId, cas.shouldRepeat, cas.active,
        |clp.dueDate, clp.phase, clp.practicedDate, clp.repeatDate,
        | (CASE
        |    WHEN (DATE(clp.repeatDate/1000,'unixepoch') == DATE(? * 1.0/1000, 'unixepoch') AND ?)
        |         THEN 33000000000000
        |    WHEN ((? - clp.dueDate) > ( max( phase.duration * 86400000 * 86400000, 1.0 ) * 1.5 ))
        |	    THEN (? - clp.dueDate) / max( phase.duration * 86400000 * 86400000, 1.0 )
        |	ELSE ((? - clp.dueDate) - max( phase.duration * 86400000 * 86400000, 1.0 ) * 1.5 ) / 1000.0
        |  END ) AS cardOrder
        | FROM (
        |	SELECT id, question, questionExample, answer, answerExample, unitId, subjectId, ownerId
        |	FROM cardEntity WHERE subjectId = ?) AS c
        |	   INNER JOIN unitEntity AS unit ON unit.id == c.unitId
        |	        INNER JOIN cardActivationStatusEntity cas ON (c.id = cas.cardId AND cas.active = 1)
        |	            INNER JOIN cardLearningProgressEntity clp ON cas.questionAnswerId = clp.questionAnswerId
        |			        INNER JOIN phaseEntity phase ON (clp.phase = phase.number)
        |                         LEFT JOIN cardAnnotationEntity AS ca ON ca.cardId = c.id
        |	       WHERE
        |	          (DATE(clp.repeatDate/1000,'unixepoch') == DATE(?/1000, 'unixepoch') AND ?)
        |	       OR
        |	          datetime(clp.dueDate/1000,'unixepoch','localtime','start of day') <= datetime(?/1000, 'unixepoch','localtime')
        |	       AND
        |	          clp.phase < ? AND clp.phase > 0
        |GROUP BY clp.questionAnswerId
        |ORDER BY cardOrder DESC LIMIT ?
        """.trimMargin(), mapper, 11) {
          // Indices 0 to 4 feed the priority CASE, 5 the subject, 6 to 9 the WHERE, and 10 the
          // LIMIT. Changes to the SQL must keep this order in step with CardForPracticeQuery.
          bindLong(0, currentTime)
          bindBoolean(1, enforceCardRepetition)
          bindLong(2, currentTime)
          bindLong(3, currentTime)
          bindLong(4, currentTime)
          bindString(5, subjectId)
          bindLong(6, currentTime)
          bindBoolean(7, enforceCardRepetition)
          bindLong(8, currentTime)
          // maxPhase goes through the phase adapter, as in CardForPracticeQuery, and the bound is
          // exclusive.
          bindLong(9,
              cardLearningProgressEntityAdapter.phaseAdapter.encode(maxPhase))
          bindLong(10, tthLimit)
        }

    override fun toString(): String = "Card.sq:regularCardPracticeData"
  }

  /**
   * Holds the card id for selectCardOwnerId.
   */
  private inner class SelectCardOwnerIdQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-293643270,
        """
        |SELECT ownerId FROM cardEntity WHERE id = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, cardId)
        }

    override fun toString(): String = "Card.sq:selectCardOwnerId"
  }

  /**
   * Holds the card id for selectCardQuestionAnswerId.
   */
  private inner class SelectCardQuestionAnswerIdQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1950904269,
        """
        |SELECT questionAnswerId FROM cardEntity WHERE id = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, cardId)
        }

    override fun toString(): String = "Card.sq:selectCardQuestionAnswerId"
  }

  /**
   * Holds the subject and media id for isMediaIdInUse.
   */
  private inner class IsMediaIdInUseQuery<out T : Any>(
    public val subjectId: String,
    public val mediaId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1822380555,
        """
        |SELECT EXISTS (SELECT 1 FROM cardEntity WHERE subjectId = ? AND (question LIKE ('%' || ? || '%') OR answer LIKE ('%' || ? || '%')))
        """.trimMargin(), mapper, 3) {
          // mediaId is bound twice: once for the question pattern and once for the answer pattern.
          bindString(0, subjectId)
          bindString(1, mediaId)
          bindString(2, mediaId)
        }

    override fun toString(): String = "Card.sq:isMediaIdInUse"
  }

  /**
   * Holds the unit id for selectCardIdsByUnitId.
   */
  private inner class SelectCardIdsByUnitIdQuery<out T : Any>(
    public val unitId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1096706714,
        """
        |SELECT id FROM cardEntity WHERE unitId = ?
        """.trimMargin(), mapper, 1) {
          bindString(0, unitId)
        }

    override fun toString(): String = "Card.sq:selectCardIdsByUnitId"
  }

  /**
   * Holds the starting card ids for selectCardIdsWithSameQuestionAnswerId.
   */
  private inner class SelectCardIdsWithSameQuestionAnswerIdQuery<out T : Any>(
    public val cardIds: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Also listens on activation status, since the expansion goes through the questionAnswerId
      // stored there.
      driver.addListener("cardEntity", "cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", listener = listener)
    }

    /**
     * The inner SELECT collects the questionAnswerIds of the given cards' activation rows. The
     * outer query returns each card whose activation row carries one of them. The WHERE on ca
     * makes the LEFT JOIN act as an inner join, and GROUP BY c.id removes duplicates from several
     * matching rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT c.id FROM cardEntity AS c LEFT JOIN cardActivationStatusEntity AS ca ON c.id = ca.cardId
        |WHERE ca.questionAnswerId IN (SELECT questionAnswerId FROM cardActivationStatusEntity WHERE cardId IN ${createArguments(count = cardIds.size)})
        |GROUP BY c.id
        """.trimMargin(), mapper, cardIds.size) {
          cardIds.forEachIndexed { index, cardId_ ->
            bindString(index, cardId_)
          }
        }

    override fun toString(): String = "Card.sq:selectCardIdsWithSameQuestionAnswerId"
  }

  /**
   * Holds the subject and row limit for trueFalseGameCard.
   */
  private inner class TrueFalseGameCardQuery<out T : Any>(
    public val subjectId: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    /**
     * ORDER BY RANDOM() orders every card of the subject before LIMIT takes the first rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1516157425,
        """
        |SELECT id, plainQuestion, plainAnswer FROM cardEntity
        |WHERE subjectId = ?
        |ORDER BY RANDOM() LIMIT ?
        """.trimMargin(), mapper, 2) {
          bindString(0, subjectId)
          bindLong(1, limit)
        }

    override fun toString(): String = "Card.sq:trueFalseGameCard"
  }

  /**
   * Holds the card id for getModificationDateById.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1556542826,
        """SELECT modifiedOn FROM cardEntity WHERE id = ?""", mapper, 1) {
          bindString(0, id)
        }

    override fun toString(): String = "Card.sq:getModificationDateById"
  }

  /**
   * Holds the time window for selectTodayPracticedCardsCount.
   */
  private inner class SelectTodayPracticedCardsCountQuery<out T : Any>(
    public val startTime: Long,
    public val endTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Listens only on cardActivationStatusEntity, the sole table this SQL reads, so card writes
      // alone do not re-run it.
      driver.addListener("cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1874172584,
        """
        |SELECT count(questionAnswerId) FROM(
        |  SELECT ca.questionAnswerId FROM cardActivationStatusEntity AS ca
        |    WHERE ca.active = 1 AND ca.practicedDate > ? AND ca.practicedDate < ?
        |)
        """.trimMargin(), mapper, 2) {
          bindLong(0, startTime)
          bindLong(1, endTime)
        }

    override fun toString(): String = "Card.sq:selectTodayPracticedCardsCount"
  }

  /**
   * Holds the card ids and directions for selectedCardPracticeData. Both collection sizes shape
   * the SQL text.
   */
  private inner class SelectedCardPracticeDataQuery<out T : Any>(
    public val cardIds: Collection<String>,
    public val directions: Collection<LearningDirection>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "unitEntity", "cardAnnotationEntity",
          "cardLearningProgressEntity", "cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "unitEntity", "cardAnnotationEntity",
          "cardLearningProgressEntity", "cardActivationStatusEntity", listener = listener)
    }

    /**
     * The identifier is null because the statement text depends on both collection sizes. Rows are
     * sorted by the stored learningDirection text, which keeps rows of one direction together.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT card.id, unit.name AS unitName, unit.id AS unitId, card.question, card.questionExample, card.answer,
        | card.answerExample, card.subjectId, card.ownerId,
        |       ca.questionAnnotation, ca.answerAnnotation,
        |       clp.dueDate, clp.phase, clp.practicedDate, clp.repeatDate,
        |       cas.learningDirection, cas.questionAnswerId, cas.shouldRepeat, cas.active
        |  	FROM cardEntity AS card
        |  	    INNER JOIN cardActivationStatusEntity cas ON cas.cardId = card.id
        |        INNER JOIN unitEntity AS unit ON unit.id == card.unitId
        |		LEFT JOIN cardAnnotationEntity AS ca ON ca.cardId = card.id
        |		INNER JOIN cardLearningProgressEntity clp ON cas.questionAnswerId = clp.questionAnswerId
        |    WHERE card.id IN ${createArguments(
            count =
                cardIds.size)}  AND cas.learningDirection IN ${createArguments(count = directions.size)}
        |    ORDER BY cas.learningDirection
        """.trimMargin(), mapper, cardIds.size + directions.size) {
          // Card ids take indices 0 to cardIds.size - 1, and directions continue from
          // cardIds.size, each encoded to its stored text. Example with two ids and one direction:
          // ids at 0 and 1, direction at 2, for three placeholders.
          cardIds.forEachIndexed { index, cardId_ ->
            bindString(index, cardId_)
          }
          // Direction parameters follow the card id parameters.
          directions.forEachIndexed { index, _directions ->
              bindString(index + cardIds.size,
                  cardActivationStatusEntityAdapter.learningDirectionAdapter.encode(_directions)
              )
          }
        }

    override fun toString(): String = "Card.sq:selectedCardPracticeData"
  }

  /**
   * Holds the subject and row limit for getRandomCards.
   */
  private inner class GetRandomCardsQuery<out T : Any>(
    public val subjectId: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(215837074,
        """
        |SELECT id FROM cardEntity
        | WHERE subjectId = ?
        | ORDER BY RANDOM() LIMIT ?
        """.trimMargin(), mapper, 2) {
          bindString(0, subjectId)
          bindLong(1, limit)
        }

    override fun toString(): String = "Card.sq:getRandomCards"
  }

  /**
   * Holds the card ids for cardByJobSyncJobId.
   */
  private inner class CardByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Also listens on subjects and units, since the two owner ids are read from them.
      driver.addListener("cardEntity", "subjectEntity", "unitEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "subjectEntity", "unitEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT
        |    c.id,
        |    c.ownerId,
        |    c.question,
        |    c.answer,
        |    c.questionExample,
        |    c.answerExample,
        |    c.questionTranscription,
        |    c.answerTranscription,
        |    c.questionAnswerId,
        |    c.swappable,
        |    c.modifiedOn,
        |    c.cardOrder,
        |    c.subjectId,
        |    c.unitId,
        |    s.ownerId AS subjectOwnerId,
        |    u.ownerId AS unitOwnerId
        |FROM cardEntity AS c
        |    LEFT JOIN subjectEntity AS s ON c.subjectId = s.id
        |    LEFT JOIN unitEntity AS u ON c.unitId = u.id
        |    WHERE c.id IN ${createArguments(count = jobsId.size)}
        """.trimMargin(), mapper, jobsId.size) {
          // Each id is bound at its own index from 0, matching the IN list built from jobsId.size.
          jobsId.forEachIndexed { index, jobsId_ ->
            bindString(index, jobsId_)
          }
        }

    override fun toString(): String = "Card.sq:cardByJobSyncJobId"
  }

  /**
   * Holds the card id for questionIdWithOwner.
   */
  private inner class QuestionIdWithOwnerQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(480891268,
        """SELECT questionAnswerId, ownerId FROM cardEntity WHERE id = ?""", mapper, 1) {
          bindString(0, id)
        }

    override fun toString(): String = "Card.sq:questionIdWithOwner"
  }

  /**
   * Holds the arguments for wordMatchGameCard.
   */
  private inner class WordMatchGameCardQuery<out T : Any>(
    public val subjectId: String,
    public val activeOnly: Boolean,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardEntity", "cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardEntity", "cardActivationStatusEntity", listener = listener)
    }

    /**
     * With activeOnly true, a row needs an activation row with active = 1. With activeOnly false,
     * ? == 0 is true, so every card of the subject passes, including cards without activation
     * rows. GROUP BY c.id collapses cards joined to several activation rows before the random
     * order and the LIMIT.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1469432651,
        """
        |SELECT c.id, plainQuestion, plainAnswer FROM cardEntity AS c LEFT JOIN cardActivationStatusEntity AS ca
        |  ON c.id == ca.cardId
        |  WHERE c.subjectId = ? AND ((? AND ca.active = 1) OR ? == 0)
        |  GROUP BY c.id
        |  ORDER BY RANDOM() LIMIT ?
        """.trimMargin(), mapper, 4) {
          // activeOnly is bound twice, at indices 1 and 2, once for each side of the OR. limit
          // follows at index 3.
          bindString(0, subjectId)
          bindBoolean(1, activeOnly)
          bindBoolean(2, activeOnly)
          bindLong(3, limit)
        }

    override fun toString(): String = "Card.sq:wordMatchGameCard"
  }
}
