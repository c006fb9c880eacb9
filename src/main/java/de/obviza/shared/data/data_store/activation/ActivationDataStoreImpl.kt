/*
 * Holds the selection and filter state for an activation card list and publishes it as two state
 * flows. loadListData stores search parameters in a replayed shared flow. While
 * getActivationDataFlow is collected, a pipeline started in its onStart turns each new parameter
 * set into a card query, groups the cards into units and pushes the units into dataFlow. Selection
 * and expand toggles edit a copy of the current units and emit it again, while the card id sets
 * outlive reloads. Filter edits change only the draft in filtersDataFlow; they reach the card
 * query after applyFilters or resetFilters copies the draft into appliedFilters.
 */
package de.obviza.shared.data.data_store.activation

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.activation.ActivationCardModelMapper
import de.obviza.shared.data.mapper.activation.ActivationUnitModelMapper
import de.obviza.shared.data.mapper.filters.SubjectContentPhaseFilterModelMapper
import de.obviza.shared.domain.data_store.activation.ActivationDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.ActivationSearchResultModel
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.model.activation.bundle.ActivationFilterOptionsComponentDataBundle
import de.obviza.shared.domain.model.activation.bundle.ActivationRecommendationComponentDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update

internal class ActivationDataStoreImpl(
    private val cardDataManager: CardDataManager,
    private val activationUnitModelMapper: ActivationUnitModelMapper,
    private val activationCardModelMapper: ActivationCardModelMapper,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val dateTimeManager: DateTimeManager,
    private val subjectDataManager: SubjectDataManager,
    private val subjectContentPhaseFilterModelMapper: SubjectContentPhaseFilterModelMapper,
    dispatcherProvider: DispatcherProvider
) : ActivationDataStore {

    /**
     * Snapshot of the units currently shown, or an empty list before the first emission; the
     * invert methods copy this list and index into it with the indexes stored in the models.
     */
    private val data: List<ActivationUnitModel>
        get() = dataFlow.value?.units ?: mutableListOf()

    private val filtersData: SubjectContentFiltersModel
        get() = filtersDataFlow.value

    /**
     * replay = 1 keeps the last parameters, so a collection that starts after loadListData still
     * gets them and starts a query.
     */
    private val searchParamsFlow: MutableSharedFlow<Triple<String, String, ActivationMode>> =
        MutableSharedFlow(
            replay = 1
        )

    /**
     * Card ids the user has picked; they survive reloads and are pruned to the subject's current
     * cards in getSubjectCardsDataFlow.
     */
    private val selectedCards = mutableSetOf<String>()
    /**
     * Phase numbers ticked in the filter draft; emitPhaseFiltersData copies this set into every
     * emitted filters model.
     */
    private val selectedPhases = mutableSetOf<Int>()
    /**
     * Random ids drawn in assessment mode; activateSelectedCards falls back to them when nothing
     * is picked by hand.
     */
    private val randomAssessmentCards = mutableSetOf<String>()

    private val dataFlow = MutableStateFlow<ActivationSearchResultModel?>(null)

    /**
     * Expanded flag per unit id as the user left it; read back when units are rebuilt with a blank
     * search query.
     */
    private val unitExpandStateCache = mutableMapOf<String, Boolean>()

    /**
     * Lets onCompletion cancel the launched pipeline without cancelling the scope itself, so a
     * later collection can launch into it again.
     */
    private val parentJob = SupervisorJob()
    private var isAssessmentMode = false

    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * Draft filter state edited by the filter toggles and shown through getFiltersDataFlow.
     */
    private val filtersDataFlow = MutableStateFlow(
        SubjectContentFiltersModel(
            selectedPhases = emptyList(),
            phaseFilters = emptyList(),
            filterOnlyDifficultCards = false,
            filterOnlyImportantCards = false,
            filterOnlyLearnedTodayCards = false
        )
    )
    /**
     * Filters actually used by the card query and by isListDataFiltered; only applySelectedFilters
     * replaces it.
     */
    private var appliedFilters: SubjectContentFiltersModel = SubjectContentFiltersModel(
        selectedPhases = emptyList(),
        phaseFilters = emptyList(),
        filterOnlyDifficultCards = false,
        filterOnlyImportantCards = false,
        filterOnlyLearnedTodayCards = false
    )

    /**
     * Each collection launches a fresh pipeline into coroutineScope; transformLatest cancels the
     * running card query as soon as new parameters arrive, and filterNotNull hides the initial
     * null until the first list is built.
     */
    override suspend fun getActivationDataFlow() = dataFlow
        .onStart {
            searchParamsFlow
                .filterNotNull()
                .transformLatest { (subjectId, searchQuery, mode) ->
                    emitAll(getSubjectCardsDataFlow(subjectId, searchQuery, mode))
                }.onEach {
                    emitData(it)
                }.launchIn(coroutineScope)
        }.onCompletion {
            // Stops the pipeline together with its collector; without this the query would keep
            // running, and the next collection would add a second pipeline.
            parentJob.cancelChildren()
        }.filterNotNull()

    override suspend fun loadListData(
        subjectId: String,
        searchQuery: String,
        mode: ActivationMode
    ): Result<Unit> = runCatching {
        amplitudeEventProvider.activationUnitPageEvent
            .let(analyticsManager::sendEvent)

        // Remembered for getSelectedCardsText, which is evaluated on every later emitData.
        isAssessmentMode = mode == ActivationMode.ASSESSMENT

        // Random cards are drawn only when nothing is picked and no draw has happened yet, so
        // repeated loads in assessment mode keep one random set; the request passes
        // MAX_CARDS_LIMIT, 20.
        if (isAssessmentMode && selectedCards.isEmpty() && randomAssessmentCards.isEmpty()) {
            randomAssessmentCards += cardDataManager.getRandomCards(subjectId, MAX_CARDS_LIMIT)
        }

        // Clearing first means rebuilt units open only when the query is not blank or there is a
        // single unit.
        unitExpandStateCache.clear()
        searchParamsFlow.emit(Triple(subjectId, searchQuery, mode))
    }

    override suspend fun invertUnitSelectionState(unit: ActivationUnitModel): Result<Unit> =
        runCatching {
            // A unit counts as fully on when every card is selected, and toggling it then clears
            // all; otherwise all are selected. Example: 3 of 5 selected selects all 5, sets the
            // count to 5 and expands the unit.
            val isGroupTurnedOff = unit.allCardsCount == unit.selectedCardsCount
            val data = data.toMutableList()
            val cards = unit.cards.map { card ->
                if (isGroupTurnedOff) {
                    selectedCards.remove(card.id)
                } else {
                    selectedCards.add(card.id)
                }

                card.copy(selected = !isGroupTurnedOff)
            }

            // Turning a unit on opens it so the newly selected cards show; turning it off keeps
            // the current state.
            val expand = if (isGroupTurnedOff) {
                unit.expanded
            } else {
                true
            }

            unitExpandStateCache[unit.id] = expand
            // unit.index equals the unit's position in this list because getSubjectCardsDataFlow
            // assigns indexes in insertion order.
            data[unit.index] = unit.copy(
                selectedCardsCount = if (isGroupTurnedOff) 0 else unit.allCardsCount,
                expanded = expand,
                cards = cards
            )

            emitData(data)
        }

    override suspend fun invertCardSelectionState(card: ActivationCardModel): Result<Unit> =
        runCatching {
            val data = data.toMutableList()
            // card.selected is the state before the toggle. Example: a unit with 2 selected and an
            // unselected card clicked ends with 3.
            val isCardTurnedOff = card.selected
            val updatedCard = card.copy(selected = !card.selected)
            // unitIndex and index locate the card in the snapshot list and in its unit's card
            // list.
            val unit = data[updatedCard.unitIndex]
            val cardsCount = unit.selectedCardsCount + (if (isCardTurnedOff) -1 else 1)
            val cards = unit.cards.toMutableList().apply {
                set(updatedCard.index, updatedCard)
            }

            data[unit.index] = unit.copy(
                selectedCardsCount = cardsCount,
                cards = cards
            )

            if (isCardTurnedOff) {
                selectedCards.remove(card.id)
            } else {
                selectedCards.add(card.id)
            }

            emitData(data)
        }

    override suspend fun invertUnitGroupState(unit: ActivationUnitModel): Result<Unit> =
        runCatching {
            val isExpanded = !unit.expanded
            val data = data.toMutableList()

            // Cached so a rebuild with a blank query keeps the unit as the user left it.
            unitExpandStateCache[unit.id] = isExpanded
            data[unit.index] = unit.copy(expanded = isExpanded)

            emitData(data)
        }

    override suspend fun activateSelectedCards(
        mode: ActivationMode,
        subjectId: String,
        checkCardsLimit: Boolean
    ): Result<DataBundle> = runCatching {
        // Hand-picked ids win; the random set is filled only by loadListData in assessment mode.
        val selectedCards = if (this.selectedCards.isEmpty()) {
            randomAssessmentCards.toList()
        } else {
            this.selectedCards.toList()
        }

        // Thrown inside runCatching, so the caller gets a failed Result carrying this message
        // instead of an exception.
        if (selectedCards.isEmpty()) {
            throw MessageInfoException(
                MessageInfo(
                    title = TextRes.ActivationMsgSelectCardsFirstTitle,
                    subtitle = TextRes.ActivationMsgSelectCardsFirstSubtitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }

        // The recommendation is offered only outside TEST, for more than 20 cards, when the caller
        // asks for the check. Example: 25 cards in assessment mode with the check yields the
        // recommendation; in TEST all 25 go to the summary.
        return@runCatching if (mode != ActivationMode.TEST && selectedCards.size > MAX_CARDS_LIMIT && checkCardsLimit) {
            ActivationRecommendationComponentDataBundle(
                recommendCardsMaxLimit = MAX_CARDS_LIMIT
            )
        } else {
            SummaryDataBundle(subjectId, mode, null, null, selectedCards)
        }
    }

    override suspend fun getDataBundleForActivateRecommendedCards(
        mode: ActivationMode,
        subjectId: String
    ): Result<SummaryDataBundle> = runCatching {
        // Uses only hand-picked ids and keeps the first 20 in insertion order, which mutableSetOf
        // preserves.
        val topCards = if (selectedCards.size > MAX_CARDS_LIMIT) {
            selectedCards.toList().subList(0, MAX_CARDS_LIMIT).toMutableList()
        } else {
            selectedCards.toList()
        }

        SummaryDataBundle(subjectId, mode, null, null, topCards)
    }

    /**
     * Rebuilds the whole result, so the button text, hasSelection and isFiltered always reflect
     * the current sets and appliedFilters.
     */
    private fun emitData(data: List<ActivationUnitModel>) = dataFlow.update {
        ActivationSearchResultModel(
            units = data,
            selectionText = getSelectedCardsText(),
            hasSelection = !selectedCards.isEmpty() || randomAssessmentCards.isNotEmpty(),
            isFiltered = isListDataFiltered()
        )
    }

    override suspend fun applyFilters(): Result<Unit> = runCatching {
        val filters = filtersData
        // The range comes from the first and last phase filter in the list; an empty list reports
        // 0 to 0.
        val rangeFrom = filters.phaseFilters.firstOrNull()?.phase ?: 0
        val rangeTo = filters.phaseFilters.lastOrNull()?.phase ?: 0

        amplitudeEventProvider.getAppliedFilterEvent(
            selectedPhases = filters.selectedPhases,
            minPhase = rangeFrom,
            maxPhase = rangeTo,
            filterOnlyDifficultCards = filters.filterOnlyDifficultCards,
            filterOnlyImportantCards = filters.filterOnlyImportantCards,
            filterOnlyLearnedTodayCards = filters.filterOnlyLearnedTodayCards
        ).let(analyticsManager::sendEvent)

        // Only updates appliedFilters; the card list uses the new filters once searchParamsFlow
        // emits again and a new query starts.
        applySelectedFilters()
    }

    override suspend fun isFiltrationPossible(mode: ActivationMode): Result<Boolean> {
        return runCatching {
            // require throws IllegalArgumentException for any other mode, so callers get a failed
            // Result rather than false.
            require(mode == ActivationMode.TEST) {
                "Cards filtration possible for test only"
            }

            true
        }
    }

    override suspend fun resetFilters() = runCatching {
        selectedPhases.clear()

        // Clears every phase and all three flags in the draft, then applies it, so appliedFilters
        // also becomes unfiltered.
        val phaseFilters = filtersData.phaseFilters.map { phaseFilter ->
            if (phaseFilter.isSelected) {
                phaseFilter.copy(isSelected = false)
            } else {
                phaseFilter
            }
        }

        emitPhaseFiltersData(phaseFilters, includeDifficultCards = false, includeImportantCards = false, includeLearnedTodayCards = false)
        applySelectedFilters()
    }

    override suspend fun cancelTempFiltersChanges(): Result<Unit> = runCatching {
        selectedPhases.clear()

        // Restores the draft to the last applied state; before any phases have been applied it
        // keeps the current phases, all unselected.
        val phaseFilters = appliedFilters.phaseFilters.ifEmpty {
            filtersData.phaseFilters.map { phaseFilter ->
                phaseFilter.copy(isSelected = false)
            }
        }

        // Rebuilds selectedPhases from the restored list so the set matches the isSelected flags
        // emitted next.
        selectedPhases.addAll(phaseFilters.filter(SubjectContentPhaseFilterModel::isSelected).map(SubjectContentPhaseFilterModel::phase))

        emitPhaseFiltersData(
            data = phaseFilters,
            includeDifficultCards = appliedFilters.filterOnlyDifficultCards,
            includeImportantCards = appliedFilters.filterOnlyImportantCards,
            includeLearnedTodayCards = appliedFilters.filterOnlyLearnedTodayCards,
        )
    }

    override suspend fun getSelectUnitDataBundle(subjectId: String) = runCatching {
        InputSelectUnitDataBundle(subjectId, null, null, null, null, false, false)
    }

    override suspend fun getDataBundleForFilteredCardsCount(
        subjectId: String,
        searchQuery: String,
        filtersModel: SubjectContentFiltersModel
    ): Result<ActivationFilterOptionsComponentDataBundle> = runCatching {
        // Counts with the trimmed query, from the midnight of the current time, using the filters
        // passed in rather than the stored ones.
        val formattedSearchQuery = searchQuery.trim()
        val cardsCount = cardDataManager.getFilteredCardsCount(
            subjectId = subjectId,
            query = formattedSearchQuery,
            phases = filtersModel.selectedPhases,
            filterOnlyLearnedTodayCards = filtersModel.filterOnlyLearnedTodayCards,
            dayStartTime = dateTimeManager.currentTimeInMillis().let(dateTimeManager::getMidnight)
        )

        ActivationFilterOptionsComponentDataBundle(
            showPhaseFilters = false,
            filteredCardsCount = cardsCount
        )
    }

    override suspend fun loadFiltersData(subjectId: String) = runCatching {
        // collect suspends the caller for as long as the source flow stays open; each emission is
        // remapped, keeping ticks from selectedPhases, and lastIndex is passed to the mapper.
        subjectDataManager.getCardsPerPhaseBySubjectDataFlow(subjectId).collect { data ->
            val mappedPhaseFilters = data.map { item ->
                subjectContentPhaseFilterModelMapper.toModel(item, selectedPhases.contains(item.number), data.lastIndex)
            }

            emitPhaseFiltersData(mappedPhaseFilters)
        }
    }

    override fun invertPhaseFilterSelection(phaseFilter: SubjectContentPhaseFilterModel): Result<Unit> = runCatching {
        val phaseFilters = filtersData.phaseFilters.toMutableList()
        val phaseIsSelected = phaseFilter.isSelected

        if (!phaseIsSelected) {
            selectedPhases.add(phaseFilter.phase)
        } else {
            selectedPhases.remove(phaseFilter.phase)
        }

        // indexOf finds the entry equal to the given model; a model not in the draft gives -1, set
        // throws, and the result is a failure.
        phaseFilters[phaseFilters.indexOf(phaseFilter)] = phaseFilter.copy(isSelected = !phaseIsSelected)

        emitPhaseFiltersData(phaseFilters)
    }

    override fun invertIncludeDifficultCards() = runCatching {
        // Each flag toggle passes only its own value; the defaults of emitPhaseFiltersData keep
        // the rest of the draft.
        emitPhaseFiltersData(includeDifficultCards = !filtersData.filterOnlyDifficultCards)
    }

    override fun invertIncludeImportantCards() = runCatching {
        emitPhaseFiltersData(includeImportantCards = !filtersData.filterOnlyImportantCards)
    }

    override fun invertIncludeLearnedTodayCards() = runCatching {
        emitPhaseFiltersData(includeLearnedTodayCards = !filtersData.filterOnlyLearnedTodayCards)
    }

    override fun getFiltersDataFlow() = filtersDataFlow.filterNotNull()

    /**
     * appliedFilters and the day start are read when this is called, once for each emitted
     * parameter set.
     */
    private fun getSubjectCardsDataFlow(subjectId: String, searchQuery: String, mode: ActivationMode) =
        cardDataManager.getCardsWithUnitForSubjectListDataFlow(
            subjectId = subjectId,
            searchQuery = searchQuery.trim(),
            mode = mode,
            phases = appliedFilters.selectedPhases,
            filterOnlyLearnedTodayCards = appliedFilters.filterOnlyLearnedTodayCards,
            dayStartTime = dateTimeManager.currentTimeInMillis().let(dateTimeManager::getMidnight)
        ).onEach {
            // keep only selected card ids that still belong to the subject
            if (selectedCards.isNotEmpty()) {
                // Runs on each query emission, so ids of cards no longer in the subject stop
                // counting as selected.
                selectedCards.retainAll(cardDataManager.getCardIdsBySubjectId(subjectId))
            }
        }.map { cardsList ->
            val unitsMap = mutableMapOf<String, ActivationUnitModel>()
            val units = mutableListOf<ActivationUnitModel>()
            val isSearchQueryBlank = searchQuery.isBlank()
            var tempUnitIndex = 0
            var tempCardIndex = 0

            cardsList.map { data ->
                val isCardSelected = selectedCards.contains(data.id)
                val tempUnit = if (unitsMap.containsKey(data.unitId)) {
                    unitsMap[data.unitId] ?: throw NullPointerException("unit not found")
                } else {
                    val unit = activationUnitModelMapper.toModel(
                        index = tempUnitIndex,
                        src = data,
                        expanded = if (isSearchQueryBlank) {
                            unitExpandStateCache[data.unitId] ?: false
                        } else {
                            true
                        }
                    )

                    tempCardIndex = 0

                    unitsMap[data.unitId] = unit
                    units.add(unit)

                    tempUnitIndex++

                    unit
                }

                val model = activationCardModelMapper.toModel(
                    index = tempCardIndex,
                    unitIndex = tempUnit.index,
                    src = data,
                    selected = isCardSelected
                )

                // Mutates the same unit object held in both unitsMap and units, so counts and
                // cards build up on the instance that is returned.
                tempUnit.cards = tempUnit.cards + model
                tempUnit.allCardsCount += 1
                tempCardIndex++

                if (model.selected) {
                    tempUnit.selectedCardsCount += 1
                }
            }

            // A lone unit is always opened, overriding the cache.
            if (units.size == 1) {
                units[0].expanded = true
            }

            units
        }

    /**
     * In assessment mode with nothing picked, the button counts the random ids; otherwise it
     * counts the picked ones.
     */
    private fun getSelectedCardsText(): TextRes = if (isAssessmentMode && selectedCards.isEmpty()) {
        TextRes.ActivationBtnSelectRandomCards(randomAssessmentCards.size.toString())
    } else {
        TextRes.ActivationBtnSelectCards(selectedCards.size.toString())
    }

    /**
     * Reflects the applied filters, not the draft.
     */
    private fun isListDataFiltered() = appliedFilters.filterOnlyImportantCards ||
        appliedFilters.filterOnlyDifficultCards ||
        appliedFilters.filterOnlyLearnedTodayCards ||
        appliedFilters.selectedPhases.isNotEmpty()

    /**
     * Defaults take the current draft values, so callers pass only what changes; the phases always
     * come from selectedPhases.
     */
    private fun emitPhaseFiltersData(
        data: List<SubjectContentPhaseFilterModel> = filtersData.phaseFilters,
        includeDifficultCards: Boolean = filtersData.filterOnlyDifficultCards,
        includeImportantCards: Boolean = filtersData.filterOnlyImportantCards,
        includeLearnedTodayCards: Boolean = filtersData.filterOnlyLearnedTodayCards,
    ) {
        filtersDataFlow.update {
            SubjectContentFiltersModel(
                selectedPhases = selectedPhases.toList(),
                phaseFilters = data,
                filterOnlyDifficultCards = includeDifficultCards,
                filterOnlyImportantCards = includeImportantCards,
                filterOnlyLearnedTodayCards = includeLearnedTodayCards
            )
        }
    }

    private fun applySelectedFilters() {
        // The draft becomes the filters for the next card query and for isListDataFiltered.
        appliedFilters = filtersData
    }

    companion object {
        /**
         * Used as the random draw size, the threshold for recommending fewer cards, and the cut in
         * getDataBundleForActivateRecommendedCards.
         */
        private const val MAX_CARDS_LIMIT = 20
    }
}
