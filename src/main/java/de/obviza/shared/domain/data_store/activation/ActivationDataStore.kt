/*
 * Declares the card activation contract for a subject and an ActivationMode. Loading calls return
 * only Result<Unit>, and their data is read from separate flows for search results and filters.
 * Filter toggles, reset, apply and cancel change filter state. Other calls build bundles for unit
 * selection, filtered card counts and recommended activation, check whether filtering is possible,
 * and finally activate the selected cards.
 */
package de.obviza.shared.domain.data_store.activation

import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.ActivationSearchResultModel
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.model.activation.bundle.ActivationFilterOptionsComponentDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import kotlinx.coroutines.flow.Flow

@Suppress("TooManyFunctions")
interface ActivationDataStore {
    /**
     * The returned Result carries no list; the loaded results are exposed through
     * getActivationDataFlow.
     */
    suspend fun loadListData(subjectId: String, searchQuery: String, mode: ActivationMode): Result<Unit>
    suspend fun getActivationDataFlow(): Flow<ActivationSearchResultModel>

    suspend fun getSelectUnitDataBundle(subjectId: String): Result<InputSelectUnitDataBundle>
    suspend fun invertCardSelectionState(card: ActivationCardModel): Result<Unit>
    suspend fun invertUnitGroupState(unit: ActivationUnitModel): Result<Unit>
    suspend fun invertUnitSelectionState(unit: ActivationUnitModel): Result<Unit>
    suspend fun loadFiltersData(subjectId: String): Result<Unit>
    fun getFiltersDataFlow(): Flow<SubjectContentFiltersModel>
    /**
     * These toggles are plain functions returning Result<Unit>, unlike the suspending reset, apply
     * and cancel calls below.
     */
    fun invertPhaseFilterSelection(phaseFilter: SubjectContentPhaseFilterModel): Result<Unit>
    fun invertIncludeImportantCards(): Result<Unit>
    fun invertIncludeDifficultCards(): Result<Unit>
    fun invertIncludeLearnedTodayCards(): Result<Unit>
    suspend fun resetFilters(): Result<Unit>
    suspend fun applyFilters(): Result<Unit>
    suspend fun cancelTempFiltersChanges(): Result<Unit>

    /**
     * Takes the filters model as an argument instead of reading stored state, so a count can be
     * built for any filter set.
     */
    suspend fun getDataBundleForFilteredCardsCount(
        subjectId: String,
        searchQuery: String,
        filtersModel: SubjectContentFiltersModel,
    ): Result<ActivationFilterOptionsComponentDataBundle>

    suspend fun isFiltrationPossible(mode: ActivationMode): Result<Boolean>

    suspend fun getDataBundleForActivateRecommendedCards(
        mode: ActivationMode,
        subjectId: String,
    ): Result<SummaryDataBundle>

    /**
     * checkCardsLimit is passed on to the implementation, and success yields a generic DataBundle.
     */
    suspend fun activateSelectedCards(
        mode: ActivationMode,
        subjectId: String,
        checkCardsLimit: Boolean,
    ): Result<DataBundle>
}
