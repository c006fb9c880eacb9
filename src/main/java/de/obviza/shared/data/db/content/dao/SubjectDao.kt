/*
 * Wraps the content database's generated subject queries. Writes go straight to insert, edit and
 * delete statements. Reads come in two forms: flow methods turn a query into a stream that
 * SQLDelight runs on dispatcherProvider.io and runs again whenever the tables it reads change, so
 * observers refresh after writes made through the same database. Plain methods run once on the
 * caller's thread and return a snapshot. Single-row reads either throw on a missing row, return
 * null, or fall back to a default, depending on the method.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneNotNull
import de.obviza.data.AllSubjectsNamesWithDueCards
import de.obviza.data.CardsPerPhaseBySubject
import de.obviza.data.GamesSubjectData
import de.obviza.data.InputSubjectData
import de.obviza.data.InputSubjectWithCardsData
import de.obviza.data.IntermediateSubjectData
import de.obviza.data.LearnCenterSubjectData
import de.obviza.data.LibrarySubjectData
import de.obviza.data.PhasesStatisticBySubject
import de.obviza.data.PracticeSubjectInfo
import de.obviza.data.PracticeSummarySubjectData
import de.obviza.data.SelectSubjectCompactInfoByUnitId
import de.obviza.data.SubjectCompactInfo
import de.obviza.data.SubjectEntity
import de.obviza.data.SubjectLanguages
import de.obviza.data.SummarySubjectInfo
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SubjectDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider,
) {

    /**
     * The generated query set is taken once, and every method goes through it, so all reads and
     * writes share the database's change notifications.
     */
    private val queries = contentDb.subjectQueries

    fun saveSubject(subjectEntity: SubjectEntity) {
        queries.insert(subjectEntity)
    }

    /**
     * Each entity is inserted by its own statement, in list order. An empty list does nothing. If
     * one insert throws, the earlier ones have already run unless the caller holds a transaction.
     */
    fun saveSubjectList(subjects: List<SubjectEntity>) {
        subjects.forEach { queries.insert(it) }
    }

    /**
     * mapToList emits a fresh list when collection starts and again after each change to the
     * queried tables.
     */
    fun getAllAsFlow(): Flow<List<SubjectEntity>> = queries.selectAll()
        .asFlow()
        .mapToList(dispatcherProvider.io)

    /**
     * The time is passed as text because the generated query takes it as a string. For example,
     * 1234L becomes "1234".
     */
    fun getLearnCenterSubjectListDataFlow(
        currentTime: Long,
        maxPhase: Int,
        isEnforceCardRepetition: Boolean,
    ): Flow<List<LearnCenterSubjectData>> = queries.learnCenterSubjectData(
        currentTime = currentTime.toString(),
        isEnforceCardRepetition = isEnforceCardRepetition,
        maxPhase = maxPhase,
    )
        .asFlow()
        .mapToList(dispatcherProvider.io)

    fun getInputSubjectListDataFlow(): Flow<List<InputSubjectData>> = queries.inputSubjectData()
        .asFlow()
        .mapToList(dispatcherProvider.io)

    fun getGamesSubjectListDataFlow(): Flow<List<GamesSubjectData>> = queries.gamesSubjectData()
        .asFlow()
        .mapToList(dispatcherProvider.io)

    fun getLibrarySubjectListDataFlow(): Flow<List<LibrarySubjectData>> =
        queries.librarySubjectData()
            .asFlow()
            .mapToList(dispatcherProvider.io)


    fun getInputSubjectWithCardsListDataFlow(
        searchQuery: String,
    ): Flow<List<InputSubjectWithCardsData>> = queries.inputSubjectWithCardsData(searchQuery)
        .asFlow()
        .mapToList(dispatcherProvider.io)

    /**
     * mapToOneNotNull emits only when the query yields a row, so for an unknown subjectId the flow
     * stays silent instead of emitting null.
     */
    fun getIntermediateSubjectDataFlow(
        currentTime: Long,
        maxPhase: Int,
        subjectId: String,
        isEnforceCardRepetition: Boolean,
    ): Flow<IntermediateSubjectData> = queries.intermediateSubjectData(
        currentTime = currentTime.toString(),
        isEnforceCardRepetition = isEnforceCardRepetition,
        maxPhase = maxPhase,
        subjectId = subjectId,
    )
        .asFlow()
        .mapToOneNotNull(dispatcherProvider.io)

    /**
     * Runs once on the caller's thread and returns a list that does not update later.
     */
    fun getPhasesStatisticBySubject(subjectId: String): List<PhasesStatisticBySubject> =
        queries.phasesStatisticBySubject(subjectId).executeAsList()

    fun getCardsPerPhaseBySubjectDataFlow(subjectId: String): Flow<List<CardsPerPhaseBySubject>> =
        queries.cardsPerPhaseBySubject(subjectId).asFlow().mapToList(dispatcherProvider.io)

    /**
     * executeAsOne needs exactly one row. A null count becomes 0.
     */
    fun getInactiveCardsCount(subjectId: String): Long =
        queries.inactiveCardsCount(subjectId).executeAsOne().count ?: 0L

    fun getActiveCardsCount(subjectId: String): Long =
        queries.activeCardsCount(subjectId).executeAsOne().count ?: 0L

    fun getSummarySubjectInfoDataFlow(subjectId: String): Flow<SummarySubjectInfo> =
        queries.summarySubjectInfo(subjectId).asFlow().mapToOneNotNull(dispatcherProvider.io)

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    /**
     * Arguments are passed by name to match the generated statement. modificationDate is stored as
     * modifiedOn, and null languages are written as null.
     */
    fun editSubject(
        subjectId: String,
        subjectName: String,
        primaryLang: String?,
        secondaryLang: String?,
        modificationDate: Long,
    ) {
        queries.editSubject(
            subjectName = subjectName,
            primaryLang = primaryLang,
            secondaryLang = secondaryLang,
            modifiedOn = modificationDate,
            subjectId = subjectId,
        )
    }

    /**
     * Returns null when no subject has that name. executeAsOneOrNull throws if more than one row
     * matches.
     */
    fun getSubjectIdByName(subjectName: String): String? =
        queries.getSubjectIdByName(subjectName).executeAsOneOrNull()

    fun getPracticeSubjectInfoFlow(
        subjectId: String,
    ): Flow<PracticeSubjectInfo> =
        queries.practiceSubjectInfo(subjectId).asFlow().mapToOneNotNull(dispatcherProvider.io)

    /**
     * Throws when the subject is missing, because executeAsOne needs exactly one row.
     * getSubjectOwnerId and getSubjectName behave the same way.
     */
    fun getSubjectLanguages(subjectId: String): SubjectLanguages =
        queries.subjectLanguages(subjectId).executeAsOne()

    fun getSubjectCompactInfoFlow(subjectId: String): Flow<SubjectCompactInfo> =
        queries.subjectCompactInfo(subjectId).asFlow().mapToOneNotNull(dispatcherProvider.io)

    fun getSubjectOwnerId(subjectId: String): String =
        queries.selectSubjectOwnerId(subjectId).executeAsOne()

    fun getPracticeSummarySubjectDataFlow(subjectId: String):
            Flow<PracticeSummarySubjectData> =
        queries.practiceSummarySubjectData(subjectId).asFlow()
            .mapToOneNotNull(dispatcherProvider.io)

    fun getSubjectName(subjectId: String): String =
        queries.selectSubjectName(subjectId).executeAsOne()


    /**
     * The count arrives as a Long and is narrowed with toInt on every emission. getSubjectsCount
     * does the same once, without observing changes.
     */
    fun getSubjectsCountFlow(): Flow<Int> =
        queries.selectSubjectsCount().asFlow()
            .mapToOneNotNull(dispatcherProvider.io)
            .map { it.toInt() }

    fun getSubjectsCount(): Int = queries.selectSubjectsCount().executeAsOne().toInt()

    fun getAllSubjectsNamesDueCards(
        timeInMillis: Long,
        maxPhase: Int,
    ): List<AllSubjectsNamesWithDueCards> =
        queries.allSubjectsNamesWithDueCards(
            currentTime = timeInMillis.toString(),
            maxPhase = maxPhase,
        ).executeAsList()

    fun getSubjectByJobSyncJobId(jobsId: List<String>): List<SubjectEntity> =
        queries.subjectByJobSyncJobId(jobsId).executeAsList()

    fun getModificationDateById(id: String): Long? =
        queries.getModificationDateById(id).executeAsOneOrNull()

    /**
     * Returns null both when no row exists and when the row's inAppId is null, so callers cannot
     * tell these cases apart.
     */
    fun getInAppIdBySubjectId(subjectId: String): String? =
        queries.getInAppIdBySubjectId(subjectId).executeAsOneOrNull()?.inAppId

    fun isSubjectExists(id: String): Boolean =
        queries.isSubjectExists(id).executeAsOne()

    fun getSubjectCompactInfoByUnitId(
        unitId: String,
    ): SelectSubjectCompactInfoByUnitId =
        queries.selectSubjectCompactInfoByUnitId(unitId).executeAsOne()

    fun isPublisherSubject(subjectId: String): Boolean =
        queries.isPublisherSubject(subjectId).executeAsOne()

    /**
     * A missing subject yields an empty list rather than null.
     */
    fun getSubjectClassesOrEmpty(subjectId: String): List<String> =
        queries.selectSubjectClasses(subjectId).executeAsOneOrNull()
            ?: emptyList()
}
