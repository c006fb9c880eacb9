/*
 * Drives a subject's card library. loadListData and loadFiltersData take a subject id, plus a
 * search query for the list, and return only Result<Unit>, while the cards and the filters are
 * exposed through two flows. Card operations such as deactivate, reactivate and the phase moves
 * take no card list, so they act on a selection that the invert methods build and that the
 * implementation keeps between calls. Filter toggles are plain calls, and the suspend reset, apply
 * and resetTempFiltersChanges calls govern when those edits take effect.
 */
package de.obviza.shared.domain.data_store.library

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.library.LibrarySearchResultModel
import de.obviza.shared.domain.model.library.LibraryUnitModel
import de.obviza.shared.domain.model.library.bundle.LibraryFilterOptionsComponentDataBundle
import kotlinx.coroutines.flow.Flow

interface LibraryDataStore {

    fun getLibraryDataFlow(): Flow<LibrarySearchResultModel>
    fun getFiltersDataFlow(): Flow<SubjectContentFiltersModel>

    fun getInputDataBundle(subjectId: String): Result<InputSelectUnitDataBundle>
    fun getChangeSubjectDataBundle(): Result<DataBundle>
    fun getContinueLearnCardsDataBundle(): Result<DataBundle>
    fun getEditCardsDataBundle(): Result<DataBundle>
    fun getPauseLearnCardsDataBundle(): Result<DataBundle>
    fun getMoveToPhaseZeroDataBundle(): Result<DataBundle>
    fun getMoveToLongTermMemoryDataBundle(): Result<DataBundle>
    fun getDeleteSelectedCardsDataBundle(): Result<DataBundle>

    suspend fun getCardSummaryDataBundle(
        card: LibraryCardModel
    ): Result<InputCardSummaryDataBundle>

    /**
     * Takes both the old and the new subject id along with the target unit, so the target unit
     * need not belong to the cards' current subject.
     */
    suspend fun setSelectedCardsUnit(oldSubjectId: String, subjectId: String, unitId: String): Result<Unit>

    suspend fun changeSelectedCardsLearningDirection(
        subjectId: String,
        learningDirection: LearningDirection
    ): Result<Unit>

    /**
     * Unlike the other selection operations, deletion takes a subject id.
     */
    suspend fun deleteSelectedCards(subjectId: String): Result<Unit>

    suspend fun deactivateSelectedCards(): Result<Unit>

    suspend fun reactivateSelectedCards(): Result<Unit>

    suspend fun moveSelectedCardsToPhaseZero(): Result<Unit>

    suspend fun moveSelectedCardsToLongTermMemory(): Result<Unit>

    suspend fun invertAllSelectionState(): Result<Unit>

    suspend fun invertCardSelectionState(card: LibraryCardModel): Result<Unit>

    suspend fun invertUnitSelectionState(unit: LibraryUnitModel): Result<Unit>

    suspend fun invertUnitGroupState(unit: LibraryUnitModel): Result<Unit>

    suspend fun getFilterOptionsDataBundle(
        subjectId: String,
        searchQuery: String?,
        filtersModel: SubjectContentFiltersModel
    ): Result<LibraryFilterOptionsComponentDataBundle>

    suspend fun resetFilters(): Result<Unit>

    suspend fun applyFilters(): Result<Unit>

    suspend fun resetTempFiltersChanges(): Result<Unit>

    /**
     * These three filter toggles do not suspend, unlike applyFilters and resetFilters, so they can
     * be called outside a coroutine.
     */
    fun invertPhaseFilterSelection(
        phaseFilter: SubjectContentPhaseFilterModel
    ): Result<Unit>

    fun invertIncludeLearnedTodayCards(): Result<Unit>

    fun invertIncludeImportantCards(): Result<Unit>

    fun invertIncludeDifficultCards(): Result<Unit>

    suspend fun loadListData(
        subjectId: String,
        searchQuery: String?
    ): Result<Unit>

    /**
     * Suspends only to obtain the Flow. Collecting it is a separate step, so the call must come
     * from a coroutine before any collection begins.
     */
    suspend fun getCardsOperationUpdateFlow(): Flow<DataBundle>

    suspend fun loadFiltersData(subjectId: String): Result<Unit>
}
