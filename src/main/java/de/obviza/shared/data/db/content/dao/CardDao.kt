/*
 * Gives the rest of the app typed access to card rows in the content database through the
 * generated card queries, the only state the class holds. Methods ending in Flow wrap a query with
 * asFlow, so collectors get a fresh result each time the queried tables change, with the query run
 * on the io dispatcher. All other methods run their query at once on the calling thread.
 * Single-row readers either throw when no row matches (executeAsOne) or return null
 * (executeAsOneOrNull), so callers must know which kind they are calling.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneNotNull
import de.obviza.data.CardActivationInfo
import de.obviza.data.CardByJobSyncJobId
import de.obviza.data.CardEntity
import de.obviza.data.CardForPractice
import de.obviza.data.CardQuestionAnswerInfo
import de.obviza.data.InputCardSummaryInfo
import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.data.MemorizingCardInfo
import de.obviza.data.QuestionIdWithOwner
import de.obviza.data.RegularCardPracticeData
import de.obviza.data.SelectCardsWithUnitForSubject
import de.obviza.data.SelectedCardPracticeData
import de.obviza.data.TrueFalseGameCard
import de.obviza.data.WordMatchGameCard
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.enums.LearningDirection
import kotlinx.coroutines.flow.Flow

class CardDao(contentDb: ContentDb, private val dispatcherProvider: DispatcherProvider) {
    private val queries = contentDb.cardQueries

    fun saveCard(cardEntity: CardEntity) = queries.insert(cardEntity)

    /**
     * Each card gets its own insert statement, so unless the caller wraps this in a transaction, a
     * failure partway leaves the earlier cards stored; an empty list does nothing.
     */
    fun saveCards(cards: List<CardEntity>) {
        cards.forEach(queries::insert)
    }

    /**
     * Returns null when no card has this id.
     */
    fun getCardById(cardId: String): CardEntity? = queries.selectById(cardId).executeAsOneOrNull()

    /**
     * Arguments reach the generated query by position in the order currentTime,
     * enforceCardRepetition, subjectId, maxPhase, tthLimit, which differs from this method's
     * parameter order; currentTime and tthLimit are both Long, so swapping them would still
     * compile.
     */
    fun getCardsForPracticeListFlow(
        currentTime: Long,
        subjectId: String,
        maxPhase: Int,
        tthLimit: Long,
        enforceCardRepetition: Boolean,
    ): Flow<List<CardForPractice>> = queries.cardForPractice(
        currentTime,
        enforceCardRepetition, subjectId,maxPhase, tthLimit,
    ).asFlow().mapToList(dispatcherProvider.io)

    /**
     * mapToOneNotNull drops emissions where the query yields no row or a null value, so collectors
     * only see real counts.
     */
    fun getInactiveCardsCountForPracticeFlow(subjectId: String) = queries.inactiveCardsCountForPractice(
        subjectId
    ).asFlow().mapToOneNotNull(dispatcherProvider.io)

    /**
     * The mode is reduced to a flag: ActivationMode.TEST gives testMode 1 and every other mode
     * gives 0. The phase list is sent along with its size, e.g. listOf(1, 3) gives phasesSize 2
     * and an empty list gives 0.
     */
    fun getCardsWithUnitForSubjectListDataFlow(
        subjectId: String,
        searchQuery: String,
        mode: ActivationMode,
        phases: List<Int>,
        filterOnlyLearnedTodayCards: Boolean,
        dayStartTime: Long
    ): Flow<List<SelectCardsWithUnitForSubject>> = queries.selectCardsWithUnitForSubject(
        subjectId = subjectId,
        phasesSize = phases.size.toLong(),
        phases = phases,
        filterOnlyLearnedTodayCards = filterOnlyLearnedTodayCards,
        dayStartTime = dayStartTime,
        searchQuery = searchQuery,
        testMode = if (mode == ActivationMode.TEST) 1L else 0L
    ).asFlow().mapToList(dispatcherProvider.io)

    /**
     * Takes the same filters as the method above but has no mode flag, and uses its own query and
     * row type.
     */
    fun getLibraryCardsWithUnitForSubjectListDataFlow(
        subjectId: String,
        searchQuery: String,
        phases: List<Int>,
        filterOnlyLearnedTodayCards: Boolean,
        dayStartTime: Long
    ): Flow<List<LibraryCardsWithUnitForSubject>> = queries.libraryCardsWithUnitForSubject(
        subjectId = subjectId,
        phasesSize = phases.size.toLong(),
        phases = phases,
        filterOnlyLearnedTodayCards = filterOnlyLearnedTodayCards,
        dayStartTime = dayStartTime,
        searchQuery = searchQuery
    ).asFlow().mapToList(dispatcherProvider.io)

    /**
     * Runs once rather than as a flow; a missing count row becomes 0, and the Long count is
     * narrowed to Int.
     */
    fun getFilteredCardsCount(
       subjectId: String,
       query: String,
       phases: List<Int>,
       filterOnlyLearnedTodayCards: Boolean,
       dayStartTime: Long
    ): Int = queries.selectFilteredCardsCount(
        searchQuery = query,
        subjectId = subjectId,
        phasesSize = phases.size.toLong(),
        phases = phases,
        filterOnlyLearnedTodayCards = filterOnlyLearnedTodayCards,
        dayStartTime = dayStartTime,
    ).executeAsOneOrNull()?.toInt() ?: 0

    /**
     * Throws when the card id matches no row, unlike the nullable lookups further down.
     */
    fun getCardActivationInfo(cardId: String): CardActivationInfo =
        queries.cardActivationInfo(cardId).executeAsOne()

    fun getMemorizingCardInfoListData(cardIds: List<String>): List<MemorizingCardInfo> = queries
        .memorizingCardInfo(cardIds).executeAsList()


    fun deleteCardBySubjectId(subjectId: String) = queries.deleteBySubjectId(subjectId)

    fun deleteById(id: String) = queries.deleteById(id)

    fun getInputCardSummaryData(cardId: String): InputCardSummaryInfo? =
        queries.inputCardSummaryInfo(cardId).executeAsOneOrNull()

    fun getCardQuestionAnswer(cardId: String): CardQuestionAnswerInfo? =
        queries.cardQuestionAnswerInfo(cardId).executeAsOneOrNull()

    fun getCardIdsByQuestionAnswerId(questionAnswerId: String, unitId: String): List<String> =
        queries.selectCardIdsByQuestionAnswerId(questionAnswerId, unitId = unitId).executeAsList()

    fun getCardIdsByQuestionAndAnswer(question: String, answer: String): List<String> =
        queries.selectCardIdsByQuestionAndAnswer(question, answer).executeAsList()

    fun getCardIdsBySubjectId(subjectId: String): List<String> =
        queries.selectCardIdsBySubjectId(subjectId).executeAsList()

    /**
     * Takes the same arguments in the same positional order as getCardsForPracticeListFlow but
     * runs a different query once and returns a snapshot instead of observing changes.
     */
    fun getRegularCardsPracticeListData(
        currentTime: Long,
        subjectId: String,
        maxPhase: Int,
        tthLimit: Long,
        enforceCardRepetition: Boolean
    ): List<RegularCardPracticeData> = queries.regularCardPracticeData(
        currentTime,
        enforceCardRepetition, subjectId, maxPhase, tthLimit
    ).executeAsList()

    fun getSelectedCardPracticeListData(
        cardIds: List<String>,
        directions: List<LearningDirection>
    ): List<SelectedCardPracticeData> = queries.selectedCardPracticeData(
        cardIds = cardIds,
        directions = directions
    ).executeAsList()

    /**
     * Relies on the query returning exactly one row; if it returns none, executeAsOne throws.
     */
    fun isMediaIdInUse(subjectId: String, mediaId: String): Boolean =
        queries.isMediaIdInUse(subjectId, mediaId).executeAsOne()

    /**
     * The return type is inferred from the generated query, and the call throws when cardId
     * matches no row.
     */
    fun getCardQuestionAnswerId(cardId: String) = queries.selectCardQuestionAnswerId(cardId).executeAsOne()

    /**
     * The generated update takes cardId last, after subject, unit and modification date; the ids
     * are all Strings passed by position, so mixing them up would not fail to compile.
     */
    fun changeCardUnit(cardId: String, subjectId: String, unitId: String, modificationDate: Long) =
        queries.updateCardUnit(subjectId, unitId, modificationDate, cardId)

    fun getCardIdsByUnitId(unitId: String): List<String> =
        queries.selectCardIdsByUnitId(unitId).executeAsList()

    fun getCardOwnerId(cardId: String): String =
        queries.selectCardOwnerId(cardId).executeAsOne()

    /**
     * limit is widened to Long for binding into the query.
     */
    fun getRandomCards(subjectId: String, limit: Int) =
        queries.getRandomCards(subjectId, limit.toLong()).executeAsList()

    /**
     * Returns the count the query gives for the window from dayStart to currentTime, narrowed to
     * Int; executeAsOne throws if no row comes back.
     */
    fun getPracticedTodayCards(
        dayStart: Long,
        currentTime: Long
    ): Int = queries
        .selectTodayPracticedCardsCount(
            startTime = dayStart,
            endTime = currentTime
        ).executeAsOne().toInt()


    fun getTrueFalseGameCards(subjectId: String, limit: Int): List<TrueFalseGameCard> =
        queries.trueFalseGameCard(subjectId = subjectId, limit = limit.toLong()).executeAsList()

    fun cardsByJobSyncJobId(jobsId: List<String>): List<CardByJobSyncJobId> =
        queries.cardByJobSyncJobId(jobsId).executeAsList()

    fun questionIdWithOwner(cardId: String): QuestionIdWithOwner =
        queries.questionIdWithOwner(cardId).executeAsOne()

    /**
     * activatedOnly is passed straight to the query as a flag, and limit is widened to Long.
     */
    fun getWordMatchGameCards(subjectId: String, activatedOnly: Boolean, limit: Int): List<WordMatchGameCard> =
        queries.wordMatchGameCard(
            subjectId,
            activatedOnly,
            limit.toLong()
        ).executeAsList()

    /**
     * Returns null when no card has this id.
     */
    fun getModificationDateById(id: String): Long? =
        queries.getModificationDateById(id).executeAsOneOrNull()

    fun getCardIdsWithSameQuestionAnswerId(cardIds: List<String>): List<String> =
        queries.selectCardIdsWithSameQuestionAnswerId(cardIds).executeAsList()
}
