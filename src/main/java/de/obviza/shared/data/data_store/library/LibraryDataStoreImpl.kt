/*
 * Holds the state behind a subject's card library screen: the searched list of units and cards, a
 * draft and an applied filter set, and the card selection, and runs bulk edits on the selected
 * cards. A subject and query pushed by loadListData are turned by getLibraryDataFlow into a
 * database flow, whose mapped units reach dataFlow through emitData; selection and expand toggles
 * rewrite that list and emit it again. Filter edits change only the draft until applyFilters
 * copies it into appliedFilters, which is read when the next query's flow is built. Bulk edits run
 * through doEditCardsOperation under selectionMutex, clear the selection, store the changes and
 * post a message on cardsOperationUpdateFlow.
 */
package de.obviza.shared.data.data_store.library

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.data.CardQuestionAnswerInfo
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.mapper.filters.SubjectContentPhaseFilterModelMapper
import de.obviza.shared.data.mapper.input.InputCardProgressModelMapper
import de.obviza.shared.data.mapper.library.LibraryCardModelMapper
import de.obviza.shared.data.mapper.library.LibraryUnitModelMapper
import de.obviza.shared.domain.data_store.library.LibraryDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.library.LibrarySearchResultModel
import de.obviza.shared.domain.model.library.LibraryUnitModel
import de.obviza.shared.domain.model.library.bundle.LibraryContinueCardsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDeleteCardsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryEditCardsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryFilterOptionsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryMoveToLongTermMemoryComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryMoveToPhaseZeroComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryPauseCardsComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * Implementation to [LibraryDataStore]
 */
class LibraryDataStoreImpl(
    private val cardManager: CardManager,
    internal val cardDataManager: CardDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    internal val libraryUnitModelMapper: LibraryUnitModelMapper,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val activationStatusDataManager: CardActivationStatusDataManager,
    internal val libraryCardModelMapper: LibraryCardModelMapper,
    private val cardHistoryDataManager: CardHistoryDataManager,
    private val subjectContentPhaseFilterModelMapper: SubjectContentPhaseFilterModelMapper,
    internal val inputCardProgressModelMapper: InputCardProgressModelMapper,
    private val cardMetadataManager: CardMetadataManager,
    private val unitDataManager: UnitDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val phaseDataManager: PhaseDataManager,
    private val dateTimeManager: DateTimeManager,
    internal val mediaDataManager: MediaDataManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    dispatcherProvider: DispatcherProvider,
) : LibraryDataStore {

    // All cards count for the current subject
    internal var allCardsCount: Int = 0

    /**
     * Holds subject id first and query second; replay of 1 lets the collector started in
     * getLibraryDataFlow still receive a pair pushed before it began collecting.
     */
    private val searchQueryFlow = MutableSharedFlow<Pair<String, String>>(replay = 1)
    /**
     * Carries the blocking loader bundle and the result messages of bulk edits; replay of 1 hands
     * the latest one to a collector that subscribes after it was sent.
     */
    private val cardsOperationUpdateFlow = MutableSharedFlow<DataBundle>(replay = 1)

    // Data flow to emit results from search queries
    private val dataFlow = MutableStateFlow<LibrarySearchResultModel?>(null)

    // Filter data flow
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
     * Current unit list, or empty before the first emission; index-based updates below write into
     * a copy of this list at each unit's own index, so a unit's index must match its position
     * here.
     */
    private val data: List<LibraryUnitModel>
        get() = dataFlow.value?.units ?: emptyList()

    /**
     * Draft filters the user is editing; they only reach the card query after applySelectedFilters
     * copies them into appliedFilters.
     */
    private val filtersData: SubjectContentFiltersModel
        get() = filtersDataFlow.value

    /**
     * Ids of every selected card; the three sets below are subsets of it, kept in step by
     * updateCardSelection and trimmed to it in getSubjectCardsDataFlow.
     */
    internal val selectedCards = mutableSetOf<String>()
    /**
     * Held while a bulk edit runs and while the selection is pruned after a database emission; the
     * toggle methods change the selection sets without taking it.
     */
    private val selectionMutex = Mutex()
    /**
     * Phase numbers of the selected phase filters; every filters model emitted by
     * emitPhaseFiltersData copies this set into its selectedPhases.
     */
    private val selectedPhases = mutableSetOf<Int>()
    /**
     * Selected cards that are not self created; a non-empty set blocks changing the subject and
     * deleting.
     */
    private var selectedPublisherCards = mutableSetOf<String>()
    /**
     * Selected cards active in at least one learning direction; the move and pause dialogs require
     * this to be non-empty.
     */
    private var selectedActiveCards = mutableSetOf<String>()
    /**
     * Selected cards marked as paused; the continue learning dialog requires this to be non-empty.
     */
    private var selectedPausedCards = mutableSetOf<String>()

    /**
     * Unit id to expanded flag, written whenever a unit is toggled or a unit selection forces it
     * open.
     */
    internal var unitExpandStateCache = mutableMapOf<String, Boolean>()

    /**
     * Filters the card query actually uses; replaced only by applySelectedFilters, and restored
     * into the draft by resetTempFiltersChanges.
     */
    private var appliedFilters = SubjectContentFiltersModel(
        selectedPhases = emptyList(),
        phaseFilters = emptyList(),
        filterOnlyDifficultCards = false,
        filterOnlyImportantCards = false,
        filterOnlyLearnedTodayCards = false
    )

    /**
     * A supervisor job, so one failing child does not cancel its siblings or the job;
     * cancelChildren on completion stops the search collectors but leaves the scope usable for the
     * next collection.
     */
    private val parentJob = SupervisorJob()
    /**
     * Search collectors launched from getLibraryDataFlow run here on the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(dispatcherProvider.io + parentJob)

    /**
     * Each collection starts a collector on searchQueryFlow; flatMapLatest cancels the database
     * flow of the previous pair when a new subject or query arrives, and emitData writes each
     * mapped list into dataFlow. When this collection ends, every child of parentJob is cancelled,
     * including collectors started by any other collection. filterNotNull hides the initial null
     * until the first list is emitted.
     */
    override fun getLibraryDataFlow(): Flow<LibrarySearchResultModel> {
        return dataFlow
            .onStart {
                searchQueryFlow
                    .flatMapLatest { (subjectId, searchQuery) ->
                        getSubjectCardsDataFlow(subjectId, searchQuery)
                    }.onEach(::emitData)
                    .launchIn(coroutineScope)
            }
            .onCompletion { parentJob.cancelChildren() }
            .filterNotNull()
    }

    /**
     * A null query is sent as an empty string; the switch to the new data happens in the collector
     * started by getLibraryDataFlow, not here.
     */
    override suspend fun loadListData(subjectId: String, searchQuery: String?) = runCatching {
        searchQueryFlow.emit(subjectId to searchQuery.orEmpty())
    }

    /**
     * Sends an analytics event describing the draft filters, then makes them the applied filters.
     */
    override suspend fun applyFilters() = runCatching {
        val filtersData = filtersData
        // Range bounds are the phase values of the first and last phase filter in list order, or 0
        // when the list is empty; for filters listed from phase 0 to phase 7 the event gets 0 and
        // 7, whatever is selected.
        val minValue = filtersData.phaseFilters.firstOrNull()?.phase ?: 0
        val maxValue = filtersData.phaseFilters.lastOrNull()?.phase ?: 0
        val appliedFilterEvent = amplitudeEventProvider.getAppliedFilterEvent(
            filtersData.selectedPhases,
            minValue,
            maxValue,
            filtersData.filterOnlyDifficultCards,
            filtersData.filterOnlyImportantCards,
            filtersData.filterOnlyLearnedTodayCards
        )
        // The event is sent before the filters are applied, so a failing send leaves
        // appliedFilters unchanged and the Result fails.
        analyticsManager.sendEvent(appliedFilterEvent)
        applySelectedFilters()
    }


    override suspend fun getCardSummaryDataBundle(
        card: LibraryCardModel
    ) = runCatching {
        // Only the editing mode and the card id are filled; every other argument is null or false.
        InputCardSummaryDataBundle(
            CardInputTypeMode.CARD_EDITING,
            null,
            null,
            card.id,
            null,
            null,
            null,
            null,
            null,
            null,
            false
        )
    }

    /**
     * With any publisher card selected the user gets an info message instead of the subject
     * picker, since that content cannot be edited.
     */
    override fun getChangeSubjectDataBundle() = runCatching {
        if (selectedPublisherCards.isNotEmpty()) {
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.LibraryMsgCanNotEditPublisherContentTitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        } else {
            // Subject picker bundle with only its last flag set to true; the meaning of the nulls
            // lies in that bundle's constructor.
            InputSelectSubjectDataBundle(null, null, null, null, true)
        }
    }

    /**
     * Unit picker bundle scoped to the given subject, with every optional argument null or false.
     */
    override fun getInputDataBundle(subjectId: String) = runCatching {
        InputSelectUnitDataBundle(subjectId, null, null, null, null, false, false)
    }

    /**
     * Three outcomes: no active card selected gives the no-active-cards message; active cards with
     * the parent access setting off give the blocked message; otherwise the move dialog bundle is
     * returned.
     */
    override fun getMoveToLongTermMemoryDataBundle() = runCatching {
        // whether parent settings for learned/relearned access are enabled
        val parentSettingsLearnedRelearnedAccessEnabled =
            userSettingsManager.isParentSettingsLearnedRelearnedAccessEnabled()
        // The active-card check comes first, so a selection without active cards shows that
        // message even when parent access is also off.
        if (selectedActiveCards.isNotEmpty()) {
            if (parentSettingsLearnedRelearnedAccessEnabled) {
                LibraryMoveToLongTermMemoryComponentDataBundle()
            } else {
                // blocked by parent access settings
                MessageInfoDataBundle(
                    MessageInfo(
                        title = TextRes.LibraryMsgRelearnAccessBlockedByParentTitle,
                        subtitle = null,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            }
        } else {
            // Also returned for an empty selection, since selectedActiveCards is then empty.
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.LibraryMsgNoActiveCardsSelectedTitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    /**
     * Same decision order as getMoveToLongTermMemoryDataBundle, ending in the phase zero dialog
     * bundle.
     */
    override fun getMoveToPhaseZeroDataBundle() = runCatching {
        // whether parent settings for learned/relearned access are enabled
        val parentSettingsLearnedRelearnedAccessEnabled =
            userSettingsManager.isParentSettingsLearnedRelearnedAccessEnabled()
        // Selection without active cards shows the no-active-cards message whatever the parent
        // setting.
        if (selectedActiveCards.isNotEmpty()) {
            if (parentSettingsLearnedRelearnedAccessEnabled) {
                LibraryMoveToPhaseZeroComponentDataBundle()
            } else {
                // blocked by parent access settings
                MessageInfoDataBundle(
                    MessageInfo(
                        title = TextRes.LibraryMsgRelearnAccessBlockedByParentTitle,
                        subtitle = null,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            }
        } else {
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.LibraryMsgNoActiveCardsSelectedTitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    override fun getEditCardsDataBundle() = runCatching {
        // An empty selection gives the select-cards-first message; otherwise the dialog gets flags
        // telling it which kinds of cards are in the selection.
        if (selectedCards.isNotEmpty()) {
            // whether selection contains active cards
            val containsActiveCard = selectedActiveCards.isNotEmpty()
            // whether selection contains paused cards
            val containsPausedCard = selectedPausedCards.isNotEmpty()
            // whether selection contains publisher content cards
            val isPublisherContent = selectedPublisherCards.isNotEmpty()
            // whether parent settings for learned/relearned access are enabled
            val parentSettingsLearnedRelearnedAccessEnabled =
                userSettingsManager.isParentSettingsLearnedRelearnedAccessEnabled()
            // Flags are read from the subset sets at call time, so they reflect the selection as
            // last updated by updateCardSelection.
            LibraryEditCardsComponentDataBundle(
                isPublisherContentSelected = isPublisherContent,
                areActiveCardsSelected = containsActiveCard,
                arePausedCardsSelected = containsPausedCard,
                enabledLearnedRelearnedAccess = parentSettingsLearnedRelearnedAccessEnabled
            )
        } else {
            MessageInfoDataBundle(
                MessageInfo(
                    title = TextRes.LibraryMsgSelectCardsFirstTitle,
                    subtitle = TextRes.LibraryMsgSelectCardsFirstSubtitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    /**
     * Blocked with a message when any publisher card is selected; otherwise the delete
     * confirmation bundle is returned, even for an empty selection.
     */
    override fun getDeleteSelectedCardsDataBundle() = runCatching {
        if (selectedPublisherCards.isNotEmpty()) {
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.LibraryMsgCanNotEditPublisherContentTitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        } else {
            // The dialog bundle carries no data; the actual deletion happens in
            // deleteSelectedCards.
            LibraryDeleteCardsComponentDataBundle()
        }
    }

    /**
     * Requires at least one active card in the selection; otherwise the no-active-cards message is
     * returned.
     */
    override fun getPauseLearnCardsDataBundle() = runCatching {
        if (selectedActiveCards.isNotEmpty()) {
            // The subtitle count is the whole selection size, not the active count: with 5
            // selected and 2 active it shows 5.
            LibraryPauseCardsComponentDataBundle(
                title = TextRes.LibraryDialogPauseLearningTitle,
                subTitle = TextRes.LibraryDialogPauseLearningSubtitle(selectedCards.size)
            )
        } else {
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.LibraryMsgNoActiveCardsSelectedTitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    /**
     * Requires at least one paused card in the selection; otherwise the no-paused-cards message is
     * returned.
     */
    override fun getContinueLearnCardsDataBundle() = runCatching {
        if (selectedPausedCards.isNotEmpty()) {
            // As for pausing, the subtitle count is the size of the whole selection, paused or
            // not.
            LibraryContinueCardsComponentDataBundle(
                title = TextRes.LibraryDialogContinueLearningTitle,
                subTitle = TextRes.LibraryDialogContinueLearningSubtitle(selectedCards.size)
            )
        } else {
            MessageInfoDataBundle(
                MessageInfo(
                    title = null,
                    subtitle = TextRes.LibraryMsgNoPausedCardsSelectedTitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    override suspend fun resetFilters(): Result<Unit> = runCatching {
        // clear selection
        selectedPhases.clear()
        // unselect all filters
        val selectionResetList = filtersData.phaseFilters.map { filter ->
            filter.takeIf { it.isSelected }?.copy(isSelected = false) ?: filter
        }
        // apply a reset
        emitPhaseFiltersData(
            data = selectionResetList,
            includeDifficultCards = false,
            includeImportantCards = false,
            includeLearnedTodayCards = false,
        )
        // Resets the draft, then applies it at once, so the next query built for a pushed subject
        // and query runs without filters.
        applySelectedFilters()
    }

    /**
     * Discards draft edits by copying the applied filters back into the draft, without touching
     * appliedFilters.
     */
    override suspend fun resetTempFiltersChanges(): Result<Unit> = runCatching {
        // clear selection
        selectedPhases.clear()
        // restore the applied filters, or unselect all filters if none were applied
        val prevAppliedFilters = appliedFilters.phaseFilters.ifEmpty {
            // When no phase filters were ever applied, the current draft list is kept but with
            // every entry deselected.
            filtersData.phaseFilters.map { filter ->
                filter.copy(isSelected = false)
            }
        }
        // Rebuilt before emitting because emitPhaseFiltersData copies selectedPhases into the new
        // model; in reverse order the emitted selection would be empty.
        selectedPhases.addAll(prevAppliedFilters.filter { it.isSelected }.map { it.phase })
        // The three card flags also return to their applied values, dropping any unapplied
        // toggles.
        emitPhaseFiltersData(
            data = prevAppliedFilters,
            includeDifficultCards = appliedFilters.filterOnlyDifficultCards,
            includeImportantCards = appliedFilters.filterOnlyImportantCards,
            includeLearnedTodayCards = appliedFilters.filterOnlyLearnedTodayCards,
        )
    }

    /**
     * Counts the cards the given filters would show, using its phases and learned-today flag, the
     * trimmed query and local midnight as the start of the day; the difficult and important flags
     * are not passed to the count.
     */
    override suspend fun getFilterOptionsDataBundle(
        subjectId: String,
        searchQuery: String?,
        filtersModel: SubjectContentFiltersModel
    ) = runCatching {
        // get data needed to show cards filtered count for such filter options
        val cardsFilteredCount = cardDataManager.getFilteredCardsCount(
            subjectId = subjectId,
            query = searchQuery.orEmpty().trim(),
            phases = filtersModel.selectedPhases,
            filterOnlyLearnedTodayCards = filtersModel.filterOnlyLearnedTodayCards,
            dayStartTime = dateTimeManager.getMidnight(dateTimeManager.currentTimeInMillis())
        )
        // Phase filters are hidden in this bundle; only the count is supplied.
        LibraryFilterOptionsComponentDataBundle(
            showPhaseFilters = false,
            filteredCardsCount = cardsFilteredCount
        )
    }

    /**
     * Suspends for as long as the per-phase flow keeps emitting, so the returned Result only
     * arrives once that flow ends or is cancelled.
     */
    override suspend fun loadFiltersData(subjectId: String) = runCatching {
        // On each emission the phase filters are rebuilt, keeping a phase selected when its number
        // is in selectedPhases, with maxPhase set to the last list index: eight phases give
        // maxPhase 7.
        subjectDataManager.getCardsPerPhaseBySubjectDataFlow(subjectId).collect { learningPhases ->
            val subjectContentPhaseFilterModels =
                learningPhases.map { learningPhase ->
                    subjectContentPhaseFilterModelMapper.toModel(
                        dataModel = learningPhase,
                        isSelected = selectedPhases.contains(learningPhase.number),
                        maxPhase = learningPhases.lastIndex
                    )
                }

            // Only the phase list changes; the three card flags keep their draft values through
            // the default arguments.
            emitPhaseFiltersData(data = subjectContentPhaseFilterModels)
        }
    }

    /**
     * Flips one phase filter in the draft and keeps selectedPhases in step with it.
     */
    override fun invertPhaseFilterSelection(phaseFilter: SubjectContentPhaseFilterModel) =
        runCatching {
            // The filter is found with equals; if the passed model no longer equals any entry,
            // indexOf gives -1, the set throws and the call returns a failed Result after
            // selectedPhases has already been changed.
            val phaseFilters = filtersData.phaseFilters.toMutableList()
            // The old isSelected value decides both the new flag and whether the phase number is
            // added or removed.
            val updatedIsSelected = !phaseFilter.isSelected
            if (!phaseFilter.isSelected) {
                selectedPhases.add(phaseFilter.phase)
            } else {
                selectedPhases.remove(phaseFilter.phase)
            }
            // update the filter item in filters list
            phaseFilters[phaseFilters.indexOf(phaseFilter)] = phaseFilter.copy(
                isSelected = updatedIsSelected
            )

            // A new list is emitted rather than mutating the one held by the current model.
            emitPhaseFiltersData(data = phaseFilters)
        }

    /**
     * Toggles only the draft flag; the list changes once the filters are applied.
     */
    override fun invertIncludeDifficultCards() = runCatching {
        emitPhaseFiltersData(
            includeDifficultCards = !filtersData.filterOnlyDifficultCards
        )
    }

    /**
     * Toggles only the draft flag; the list changes once the filters are applied.
     */
    override fun invertIncludeImportantCards() = runCatching {
        emitPhaseFiltersData(
            includeImportantCards = !filtersData.filterOnlyImportantCards
        )
    }

    /**
     * Toggles only the draft flag; the list changes once the filters are applied.
     */
    override fun invertIncludeLearnedTodayCards() = runCatching {
        emitPhaseFiltersData(
            includeLearnedTodayCards = !filtersData.filterOnlyLearnedTodayCards
        )
    }

    /**
     * Exposes the draft filters; as a StateFlow it emits the current model first and skips models
     * equal to the previous one.
     */
    override fun getFiltersDataFlow(): Flow<SubjectContentFiltersModel> {
        return filtersDataFlow.filterNotNull()
    }

    /**
     * Treats the list as fully selected when the selection size reaches allCardsCount: with 10
     * cards, 10 selected deselects every card while 7 selected selects every card.
     */
    override suspend fun invertAllSelectionState() = runCatching {
        val existingUnitList = data.toMutableList()
        // With allCardsCount 0 and nothing selected this is true, so the call deselects and emits
        // the list unchanged.
        val isAllCardsSelected = selectedCards.size >= allCardsCount

        // Each unit is written back at its own index in a copy of the current list.
        data.forEach { model ->
            val invertedIsSelected = !isAllCardsSelected
            // Every card in the unit flips to the same value and the selection sets follow through
            // updateCardSelection.
            val invertedList = model.cards.map { card ->
                card.copy(selected = invertedIsSelected).also {
                    updateCardSelection(card, invertedIsSelected)
                }
            }
            // The unit count becomes 0 or the unit's full card count, matching the cards just
            // flipped.
            val invertedModel = model.copy(
                selectedCardsCount = if (isAllCardsSelected) 0 else model.allCardsCount,
                cards = invertedList
            )
            existingUnitList[model.index] = invertedModel
        }

        emitData(data = existingUnitList)
    }

    /**
     * A fully selected unit becomes empty; a partly selected or empty one becomes fully selected,
     * so 2 of 4 selected turns into 4 of 4.
     */
    override suspend fun invertUnitSelectionState(unit: LibraryUnitModel) = runCatching {
        // specify which state would relate to all cards inside selected, identify current selection
        val isAllCardsSelected = unit.allCardsCount == unit.selectedCardsCount
        // in this context we consider that we will always selectAll if selection not all,
        // so invert its value based on current state
        val invertedList = unit.cards.map { card ->
            card.copy(selected = !isAllCardsSelected).also {
                // Cards are passed with their old flags, which updateCardSelection uses to pick
                // the subset sets.
                updateCardSelection(card, !isAllCardsSelected)
            }
        }
        // open unit when due to new selection it gets non empty
        val invertedExpanded = if (!isAllCardsSelected) true else unit.expanded
        // save expand state
        unitExpandStateCache[unit.id] = invertedExpanded
        // create inverted model with the updated cards selection
        val invertedModel = unit.copy(
            selectedCardsCount = if (isAllCardsSelected) 0 else unit.allCardsCount,
            expanded = invertedExpanded,
            cards = invertedList
        )
        // The passed unit replaces the entry at its index in the current list, so stale card data
        // in that argument overwrites the stored unit.
        val updatedList = data.toMutableList()
        updatedList[unit.index] = invertedModel
        emitData(data = updatedList)
    }

    /**
     * Flips one card and adjusts its unit's selected count by one.
     */
    override suspend fun invertCardSelectionState(card: LibraryCardModel) = runCatching {
        val updatedIsSelected = !card.selected
        val updatedCard = card.copy(selected = updatedIsSelected)
        // The unit is read from the current list by the card's unitIndex, not from the caller.
        val unit = data[card.unitIndex]
        // The count moves in step with the flip: a unit with 3 selected goes to 4 when an
        // unselected card is picked.
        val updatedSelectedCardsCount = unit.selectedCardsCount + if (!card.selected) 1 else -1

        // update unit data within existing units list
        val updatedList = unit.cards.toMutableList()
        // The card is placed at its own index inside the unit's card list copy.
        updatedList[card.index] = updatedCard
        val updatedUnit = unit.copy(
            selectedCardsCount = updatedSelectedCardsCount,
            cards = updatedList
        )
        // update existing units list
        val updatedUnitList = data.toMutableList()
        updatedUnitList[unit.index] = updatedUnit

        // Uses the old card so the subset sets are updated from its flags.
        updateCardSelection(card, !card.selected)

        emitData(data = updatedUnitList)
    }

    override suspend fun invertUnitGroupState(unit: LibraryUnitModel) = runCatching {

        // Expands or collapses one unit and remembers the new state in unitExpandStateCache.
        val expandedUpdate = !unit.expanded
        val updatedUnitList = data.toMutableList().apply {
            set(unit.index, unit.copy(expanded = expandedUpdate))
        }
        // save expand state
        unitExpandStateCache[unit.id] = expandedUpdate
        // Selection is untouched; only the unit's expanded flag changes.
        emitData(data = updatedUnitList)
    }

    /**
     * Moves selected cards to the given unit and subject, skipping any card whose question-answer
     * already exists in the target unit.
     */
    override suspend fun setSelectedCardsUnit(
        oldSubjectId: String,
        subjectId: String,
        unitId: String
    ): Result<Unit> = doEditCardsOperation {
        // Throws if no user is set, which fails the whole operation before anything changes.
        val currentUserId = appSettingsManager.requireCurrentUserId()
        // Taken before filtering, so analytics reports the full selection: 5 selected with 2
        // skipped reports 5 while 3 move.
        val allSelectedCardsCount = selectedCards.size
        // A card is kept only if isCardCanBeMovedToUnit finds no card with the same
        // question-answer id in the target unit.
        val cardIdsList = selectedCards.filter { cardId ->
            isCardCanBeMovedToUnit(cardId, unitId)
        }
        // When nothing can move, the exception ends the operation: doEditCardsOperation returns a
        // failed Result, the pending loader is cancelled and no message is posted, and the
        // selection is kept.
        if (cardIdsList.isEmpty()) {
            throw CancellationException("Nothing to move")
        }
        // The selection is cleared before the database write, so it stays cleared even if the
        // write throws.
        clearSelection()
        // Moved cards get the current time as their change time and the current user id.
        cardDataManager.changeCardsUnitAndSubjectId(
            unitId,
            subjectId,
            cardIdsList,
            dateTimeManager.currentTimeInMillis(),
            currentUserId
        )

        moveFilesToSubject(cardIdsList, oldSubjectId, subjectId)

        // Names are looked up after the move and shown as subject name and unit name on two lines.
        val newSubjectName = subjectDataManager.getSubjectName(subjectId)
        val targetUnitName = unitDataManager.getUnitName(unitId)

        // The action label tells apart a unit change inside the same subject from a move to
        // another subject.
        val analyticsEvent = amplitudeEventProvider.getLibraryEditCardEvent(
            allSelectedCardsCount,
            if (oldSubjectId == subjectId) {
                CARDS_ACTION_CHANGE_UNIT
            } else {
                CARDS_ACTION_CHANGE_SUBJECT
            }
        )
        analyticsManager.sendEvent(analyticsEvent)
        MessageInfo(
            title = TextRes.LibraryMoveCardsMsgTitle,
            subtitle = TextRes.Raw("$newSubjectName\n$targetUnitName"),
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * Deletes the selected cards, removes media no longer used by other cards, and reports any
     * failure instead of returning it.
     */
    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    override suspend fun deleteSelectedCards(subjectId: String): Result<Unit> = doEditCardsOperation {
        // Question and answer of each card are read before deletion, since the media cleanup needs
        // them once the cards are gone.
        val cardsQuestionAnswers = selectedCards.associateWith { cardId ->
            cardDataManager.getCardQuestionAnswer(cardId)
        }

        // Snapshot taken before clearSelection empties the set the deletion needs.
        val selectedList = selectedCards.toList()
        analyticsManager.sendEvent(
            amplitudeEventProvider.getLibraryEditCardEvent(
                selectedCards.size,
                CARDS_ACTION_DELETE
            )
        )
        // Clearing precedes the deletion, so the selection is gone even if deleting fails.
        clearSelection()
        // A failed Result from the deletion is rethrown by getOrThrow, so media is only removed
        // after a successful deletion.
        cardDataManager.deleteCards(
            subjectId = subjectId,
            cardIds = selectedList,
            modificationDate = dateTimeManager.currentTimeInMillis()
        ).onSuccess {
            // A media failure here also propagates and fails the operation.
            deleteCardsMedia(cardsQuestionAnswers, subjectId)
        }.getOrThrow()

        MessageInfo(
            title = TextRes.LibraryMsgCardsDeletedTitle,
            subtitle = null,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }.let { result ->
        // report a failure to Crashlytics and recover from it
        val koinComponent: KoinComponent = _DiInjectorCore.shared
        // Resolved lazily so the Crashlytics manager is only fetched from Koin when a failure must
        // be reported.
        val crashlyticsManager: Lazy<CrashlyticsManager> = lazy(KoinPlatformTools.defaultLazyMode()) {
            koinComponent.get<CrashlyticsManager>()
        }
        // Sends the failure as a Crashlytics event and turns the Result into a success, so callers
        // see a failure only if reporting itself throws.
        result.recoverCatching { error ->
            crashlyticsManager.value.obtainEvent(firebaseCrashlyticsEvent(error))
        }
    }


    /**
     * Keeps the subset sets in step with selectedCards; membership in each subset is decided by
     * the card's flags at the time of the call.
     */
    private fun updateCardSelection(card: LibraryCardModel, updatedSelected: Boolean) {

        // Selecting adds the id to selectedCards and to each subset whose condition the card
        // meets.
        if (updatedSelected) {
            selectedCards.add(card.id)
            if (!card.isSelfCreatedContent) selectedPublisherCards.add(card.id)
            // A card counts as active when either learning direction's progress is active.
            if (card.normalPhaseProgress.isActive || card.oppositePhaseProgress.isActive) {
                selectedActiveCards.add(card.id)
            }
            if (card.isPaused) {
                selectedPausedCards.add(card.id)
            }
        } else {
            // Deselecting removes the id using the same flag tests as selecting.
            selectedCards.remove(card.id)
            if (!card.isSelfCreatedContent) selectedPublisherCards.remove(card.id)
            if (card.normalPhaseProgress.isActive || card.oppositePhaseProgress.isActive) {
                selectedActiveCards.remove(card.id)
            }
            if (card.isPaused) {
                selectedPausedCards.remove(card.id)
            }
        }
    }

    /**
     * Sets the progress of the selected cards to the highest phase and stores activation statuses,
     * progress and history in one batch.
     */
    override suspend fun moveSelectedCardsToLongTermMemory() = doEditCardsOperation {
        /**
         * Reset phase to the last phase.
         */
        val maxPhase = phaseDataManager.getMaxPhase()
        // One timestamp serves as change time, repeat date and event time for every card in the
        // batch.
        val deviceTime = dateTimeManager.currentTimeInMillis()

        val movedToLongTermCards: MutableList<CardActivationStatusEntity> = mutableListOf()
        val movedToLongTermCardsProgress: MutableList<CardLearningProgressEntity> = mutableListOf()
        val movedToLongTermHistoryCardIds: MutableList<CardHistoryEntity> = mutableListOf()

        val currentUserId = appSettingsManager.requireCurrentUserId()

        analyticsManager.sendEvent(
            amplitudeEventProvider.getLibraryEditCardEvent(
                selectedCards.size,
                CARDS_ACTION_MOVE_TO_LONG_TERM_MEMORY
            )
        )

        // Cards are processed one by one; nothing is stored until the loop has finished.
        selectedCards.forEach { cardId ->
            // get the learning progress for both learning directions
            val activationStatuses = activationStatusDataManager.getCardActivationStatuses(
                cardId = cardId,
                learningDirection = LearningDirection.BOTH,
                ownerId = currentUserId
            )
            // Counts distinct question-answer ids over both directions: the same id in NORMAL and
            // OPPOSITE gives 1, different ids give 2.
            val uniqueQuestionAnswerIdsCount =
                activationStatuses.map { it.value.questionAnswerId }.toSet().size
            // For a single card every direction is moved, not only the active ones.
            val isSingleCard = uniqueQuestionAnswerIdsCount == 1

            // Old progress per direction, kept for the history entries and for directions left
            // unchanged.
            val previousLearningProgresses: Map<LearningDirection, CardLearningProgressEntity> =
                activationStatuses.keys.associateWith { learningDirection ->
                    learningProgressDataManager.getLearningProgressByDirection(
                        cardId = cardId,
                        learningDirection = learningDirection,
                    )
                }
            // Each direction in the status map gets new progress at maxPhase or keeps its old one.
            val newLearningProgresses = previousLearningProgresses.mapValues { (learningDirection, previousLearningProgress) ->
                val activationStatus = activationStatuses.getValue(learningDirection)
                // With two question-answer ids an inactive direction keeps its progress; with one
                // id both directions move.
                val shouldUpdateProgress = activationStatus.active || isSingleCard
                if (shouldUpdateProgress) {
                    // New progress at maxPhase with a practiced date of 0, the passed phase
                    // duration and a repeat date of now.
                    learningProgressDataManager.getLearningProgressByPhase(
                        cardId = cardId,
                        learningDirection = learningDirection,
                        currentTime = deviceTime,
                        phase = maxPhase,
                        practicedDate = 0,
                        phaseDuration = 3650,
                        ownerId = currentUserId,
                        repeatDate = deviceTime,
                        keepCardDue = false
                    )
                } else {
                    // keep the progress of unselected (but correlated) cards unchanged
                    previousLearningProgress
                }
            }

            // Activation statuses are written back unchanged; only progress and history differ.
            val newActivationStatuses = activationStatuses.values.toList()

            val newLearningProgressList = newLearningProgresses.values.toList()

            // History is built only for active directions; inactive ones yield null and are
            // dropped.
            val newHistoryEntities = activationStatuses.map { (learningDirection, activationStatus) ->
                if (activationStatus.active) {
                    // Both NORMAL and OPPOSITE must be in the progress map, otherwise getValue
                    // throws and the whole operation fails with nothing stored.
                    val cardMetaData = cardMetadataManager.getCardMetadataDto(
                        cardId = cardId,
                        subjectId = activationStatus.subjectId,
                        activationStatuses = newActivationStatuses,
                        learningProgressNormal = newLearningProgresses.getValue(LearningDirection.NORMAL),
                        learningProgressOpposite = newLearningProgresses.getValue(LearningDirection.OPPOSITE),
                        modificationDate = deviceTime,
                        ownerId = currentUserId
                    )
                    // The history entry records the move from the previous phase to the new one
                    // for this direction.
                    cardHistoryDataManager.getCardHistoryForPhaseChange(
                        activationStatus,
                        activationStatus.learningDirection,
                        newLearningProgresses.getValue(LearningDirection.NORMAL),
                        newLearningProgresses.getValue(LearningDirection.OPPOSITE),
                        newLearningProgresses.getValue(learningDirection).phase,
                        previousLearningProgresses.getValue(learningDirection).phase,
                        cardMetaData,
                        deviceTime,
                        currentUserId,
                    )
                } else {
                    null
                }
            }.filterNotNull()

            // A card with no active direction adds nothing to the batch, even when its progress
            // was recomputed as a single card.
            if (newHistoryEntities.isNotEmpty()) {
                movedToLongTermCardsProgress.addAll(newLearningProgressList)
                movedToLongTermCards.addAll(newActivationStatuses)
                movedToLongTermHistoryCardIds.addAll(newHistoryEntities)
            }
        }
        // Selection is cleared before the batch is stored, so it stays cleared if storing fails.
        clearSelection()
        // All statuses, progress and history of the moved cards are stored in one call.
        cardDataManager.storeCardsUpdate(
            movedToLongTermCards,
            movedToLongTermCardsProgress,
            movedToLongTermHistoryCardIds
        )

        MessageInfo(
            title = null,
            subtitle = TextRes.LibraryMsgCardsMovedToLongTermMemorySubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * Resets cards to the lowest phase, deactivates every direction, and stores statuses, progress
     * and history in one batch.
     */
    override suspend fun moveSelectedCardsToPhaseZero() = doEditCardsOperation {
        /**
         * Reset phase to the zero phase
         */
        val zeroPhaseInfo = phaseDataManager.getMinPhaseInfo()
        val deviceTime = dateTimeManager.currentTimeInMillis()
        // Falls back to phase 0 when the lowest phase info has no phase number.
        val phaseNumber = zeroPhaseInfo.phase ?: 0

        val movedToPhaseZeroCards: MutableList<CardActivationStatusEntity> = mutableListOf()
        val movedToPhaseZeroCardsProgress: MutableList<CardLearningProgressEntity> = mutableListOf()
        val movedToPhaseZeroCardIds: MutableList<CardHistoryEntity> = mutableListOf()
        val currentUserId = appSettingsManager.requireCurrentUserId()

        analyticsManager.sendEvent(
            amplitudeEventProvider.getLibraryEditCardEvent(
                selectedCards.size,
                CARDS_ACTION_MOVE_TO_ZERO_PHASE
            )
        )

        // Iterates the ids returned for the selection by the data manager rather than the
        // selection itself.
        cardDataManager.getCardIdsWithSameQuestionAnswerId(selectedCards.toList()).forEach { cardId ->
            // get the learning progress for both learning directions
            val activationStatuses = activationStatusDataManager.getCardActivationStatuses(
                cardId = cardId,
                learningDirection = LearningDirection.BOTH,
                ownerId = currentUserId
            )

            // Every direction becomes inactive and loses its previously-active mark, so
            // reactivateSelectedCards will not turn it back on.
            val updatedActivationStatuses = activationStatuses.mapValues { (_, activationStatus) ->
                activationStatus.copy(
                    active = false,
                    activePreviously = false
                )
            }
            // Old progress per direction, needed for the previous phase in each history entry.
            val previousLearningProgresses: Map<LearningDirection, CardLearningProgressEntity> =
                updatedActivationStatuses.keys.associateWith { learningDirection ->
                    learningProgressDataManager.getLearningProgressByDirection(
                        cardId = cardId,
                        learningDirection = learningDirection,
                    )
                }
            // Every direction gets progress at the lowest phase with that phase's duration, a
            // practiced date of 0 and a repeat date of 0.
            val newLearningProgresses =
                previousLearningProgresses.mapValues { (learningDirection, _) ->
                    learningProgressDataManager.getLearningProgressByPhase(
                        cardId = cardId,
                        learningDirection = learningDirection,
                        currentTime = deviceTime,
                        phase = phaseNumber,
                        practicedDate = 0,
                        phaseDuration = zeroPhaseInfo.duration,
                        ownerId = currentUserId,
                        keepCardDue = false,
                        repeatDate = 0L
                    )
                }

            val newActivationStatuses = updatedActivationStatuses.values.toList()

            val newLearningProgressList = newLearningProgresses.values.toList()

            // Unlike the long-term move, a history entry is built for every direction, active or
            // not.
            val newHistoryEntities =
                updatedActivationStatuses.map { (learningDirection, activationStatus) ->
                    val cardMetaData = cardMetadataManager.getCardMetadataDto(
                        cardId = cardId,
                        subjectId = activationStatus.subjectId,
                        activationStatuses = newActivationStatuses,
                        learningProgressNormal = newLearningProgresses.getValue(LearningDirection.NORMAL),
                        learningProgressOpposite = newLearningProgresses.getValue(LearningDirection.OPPOSITE),
                        modificationDate = deviceTime,
                        ownerId = currentUserId
                    )

                    cardHistoryDataManager.getCardHistoryForPhaseChange(
                        activationStatus,
                        activationStatus.learningDirection,
                        newLearningProgresses.getValue(LearningDirection.NORMAL),
                        newLearningProgresses.getValue(LearningDirection.OPPOSITE),
                        newLearningProgresses.getValue(learningDirection).phase,
                        previousLearningProgresses.getValue(learningDirection).phase,
                        cardMetaData,
                        deviceTime,
                        currentUserId,
                    )
                }

            // Every processed card is added to the batch, with no check for changes.
            movedToPhaseZeroCards.addAll(newActivationStatuses)
            movedToPhaseZeroCardsProgress.addAll(newLearningProgressList)
            movedToPhaseZeroCardIds.addAll(newHistoryEntities)
        }
        // Selection is cleared before storing, as in the other bulk edits.
        clearSelection()
        cardDataManager.storeCardsUpdate(
            movedToPhaseZeroCards,
            movedToPhaseZeroCardsProgress,
            movedToPhaseZeroCardIds
        )

        MessageInfo(
            title = null,
            subtitle = TextRes.LibraryMsgCardsMovedToPhaseZeroSubtitle,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * Pauses the selected cards by deactivating their active directions while keeping their
     * progress.
     */
    override suspend fun deactivateSelectedCards() = doEditCardsOperation {
        // One timestamp is shared by all metadata and history entries of this batch.
        val deviceTime = dateTimeManager.currentTimeInMillis()

        val currentUserId = appSettingsManager.requireCurrentUserId()

        val deactivatedCards: MutableList<CardActivationStatusEntity> = mutableListOf()
        val deactivatedCardsProgress: MutableList<CardLearningProgressEntity> = mutableListOf()
        val deactivatedHistoryCardIds: MutableList<CardHistoryEntity> = mutableListOf()

        analyticsManager.sendEvent(
            amplitudeEventProvider.getLibraryEditCardEvent(
                selectedCards.size,
                CARDS_ACTION_DEACTIVATE_CARDS
            )
        )

        // Each selected card is read and rebuilt in turn; storing happens once after the loop.
        selectedCards.forEach { cardId ->
            // get the learning progress for both learning directions
            val activationStatuses =
                activationStatusDataManager.getCardActivationStatuses(
                    cardId = cardId,
                    learningDirection = LearningDirection.BOTH,
                    ownerId = currentUserId
                )

            // Only active directions change; inactive ones are stored as they are.
            val updatedActivationStatuses = activationStatuses.mapValues { (_, activationStatus) ->
                if (activationStatus.active) {
                    // activePreviously receives the old active value, which is true here, marking
                    // the direction for a later reactivation.
                    activationStatus.copy(active = false, activePreviously = activationStatus.active)
                } else {
                    activationStatus
                }
            }

            // Progress is read only to be stored again unchanged and to feed metadata and history.
            val previousLearningProgresses: Map<LearningDirection, CardLearningProgressEntity> =
                updatedActivationStatuses.keys.associateWith { learningDirection ->
                    learningProgressDataManager.getLearningProgressByDirection(
                        cardId = cardId,
                        learningDirection = learningDirection,
                    )
                }

            val newActivationStatuses = updatedActivationStatuses.values.toList()

            // The stored progress equals the progress read above; pausing does not move phases.
            val newLearningProgressList = previousLearningProgresses.values.toList()

            // A history entry is built for every direction, including those that were already
            // inactive.
            val newHistoryEntities = newActivationStatuses.map { activationStatus ->
                val cardMetaData = cardMetadataManager.getCardMetadataDto(
                    cardId = cardId,
                    subjectId = activationStatus.subjectId,
                    activationStatuses = newActivationStatuses,
                    learningProgressNormal = previousLearningProgresses.getValue(LearningDirection.NORMAL),
                    learningProgressOpposite = previousLearningProgresses.getValue(LearningDirection.OPPOSITE),
                    modificationDate = deviceTime,
                    ownerId = currentUserId
                )
                // Built as an activation history entry with the unchanged progress of both
                // directions.
                cardHistoryDataManager.getCardHistoryForActivation(
                    cardActivationStatusEntity = activationStatus,
                    learningDirection = activationStatus.learningDirection,
                    learningProgressNormal = previousLearningProgresses.getValue(LearningDirection.NORMAL),
                    learningProgressOpposite = previousLearningProgresses.getValue(LearningDirection.OPPOSITE),
                    cardMetadataDto = cardMetaData,
                    eventTime = deviceTime,
                    ownerId = currentUserId
                )
            }

            // Every selected card contributes its statuses, progress and history to the batch.
            deactivatedCards.addAll(newActivationStatuses)
            deactivatedCardsProgress.addAll(newLearningProgressList)
            deactivatedHistoryCardIds.addAll(newHistoryEntities)
        }
        // Selection is cleared before storing, so it stays cleared if storing fails.
        clearSelection()
        cardDataManager.storeCardsUpdate(
            deactivatedCards,
            deactivatedCardsProgress,
            deactivatedHistoryCardIds
        )
        MessageInfo(
            title = TextRes.LibraryMsgCardsLearningPausedTitle,
            subtitle = null,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * Resumes paused cards by turning back on each direction that was active before pausing.
     */
    override suspend fun reactivateSelectedCards() = doEditCardsOperation {
        // One timestamp is shared by all metadata and history entries of this batch.
        val deviceTime = dateTimeManager.currentTimeInMillis()

        val currentUserId = appSettingsManager.requireCurrentUserId()

        val reactivatedCards: MutableList<CardActivationStatusEntity> = mutableListOf()
        val reactivatedCardsProgress: MutableList<CardLearningProgressEntity> = mutableListOf()
        val reactivatedHistoryCardIds: MutableList<CardHistoryEntity> = mutableListOf()

        analyticsManager.sendEvent(
            amplitudeEventProvider.getLibraryEditCardEvent(
                selectedCards.size,
                CARDS_ACTION_REACTIVATE_CARDS
            )
        )
        // Progress is read for NORMAL and OPPOSITE explicitly, so a status keyed by any other
        // direction would make getValue below throw.
        selectedCards.forEach { cardId ->
            val initialLearningProgresses = listOf(
                LearningDirection.NORMAL,
                LearningDirection.OPPOSITE
            ).associateWith { learningDirection ->
                learningProgressDataManager.getLearningProgressByDirection(
                    cardId = cardId,
                    learningDirection = learningDirection,
                )
            }
            // Statuses for both directions of the current owner.
            val activationStatuses = activationStatusDataManager.getCardActivationStatuses(
                cardId,
                LearningDirection.BOTH,
                ownerId = currentUserId
            )

            // A direction is turned on only when it is inactive, was previously active and its
            // phase is above 0.
            val updatedActivationStatuses = activationStatuses.mapValues { (learningDirection, activationStatus) ->
                if (!activationStatus.active && activationStatus.activePreviously) {
                    // A direction at phase 0 stays off: NORMAL paused at phase 3 resumes, at phase
                    // 0 it does not.
                    if (initialLearningProgresses.getValue(learningDirection).phase > 0) {
                        // activePreviously receives the old active value, false here, so the mark
                        // set by pausing is cleared.
                        activationStatus.copy(
                            active = true,
                            activePreviously = activationStatus.active
                        )
                    } else {
                        activationStatus
                    }
                } else {
                    activationStatus
                }
            }
            val newActivationStatuses = updatedActivationStatuses.values.toList()

            // Progress is stored unchanged; resuming does not move phases.
            val newLearningProgressList = initialLearningProgresses.values.toList()

            // A history entry is built for every direction, changed or not, all with the
            // activation change reason.
            val newHistoryEntities = newActivationStatuses.map { activationStatus ->
                val cardMetaData =
                    cardMetadataManager.getCardMetadataDto(
                        cardId = cardId,
                        subjectId = activationStatus.subjectId,
                        activationStatuses = newActivationStatuses,
                        learningProgressNormal = initialLearningProgresses.getValue(LearningDirection.NORMAL),
                        learningProgressOpposite = initialLearningProgresses.getValue(LearningDirection.OPPOSITE),
                        modificationDate = deviceTime,
                        ownerId = currentUserId
                    )
                // Unlike deactivation, the reason is passed explicitly as an activation change.
                cardHistoryDataManager.getCardHistoryForActivation(
                    cardActivationStatusEntity = activationStatus,
                    learningDirection = activationStatus.learningDirection,
                    learningProgressNormal = initialLearningProgresses.getValue(LearningDirection.NORMAL),
                    learningProgressOpposite = initialLearningProgresses.getValue(LearningDirection.OPPOSITE),
                    cardMetadataDto = cardMetaData,
                    eventTime = deviceTime,
                    ownerId = currentUserId,
                    changeReason = ChangeReason.ACTIVATION_CHANGE
                )
            }

            // Every selected card contributes its statuses, progress and history to the batch.
            reactivatedCards.addAll(newActivationStatuses)
            reactivatedCardsProgress.addAll(newLearningProgressList)
            reactivatedHistoryCardIds.addAll(newHistoryEntities)
        }
        clearSelection()
        cardDataManager.storeCardsUpdate(
            reactivatedCards,
            reactivatedCardsProgress,
            reactivatedHistoryCardIds
        )
        MessageInfo(
            title = TextRes.LibraryMsgCardsLearningResumedTitle,
            subtitle = null,
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * Activates the requested direction for each selected card, deactivates the other, and resets
     * both progresses to default activation values.
     */
    override suspend fun changeSelectedCardsLearningDirection(
        subjectId: String,
        learningDirection: LearningDirection
    ) = doEditCardsOperation {
        // One timestamp serves as modification time for statuses, metadata and history.
        val deviceTime = dateTimeManager.currentTimeInMillis()

        val changedDirectionCards: MutableList<CardActivationStatusEntity> = mutableListOf()
        val changedDirectionLearningProgress: MutableList<CardLearningProgressEntity> = mutableListOf()
        val changedDirectionHistoryCardIds: MutableList<CardHistoryEntity> = mutableListOf()

        val currentUserId = appSettingsManager.requireCurrentUserId()

        analyticsManager.sendEvent(
            amplitudeEventProvider.getLibraryEditCardEvent(
                selectedCards.size,
                CARDS_ACTION_CHANGE_DIRECTION
            )
        )

        // Per-card lists are gathered and then added to the batch lists below.
        selectedCards.forEach { cardId ->
            val progress = mutableListOf<CardLearningProgressEntity>()
            val updatedStatuses = mutableListOf<CardActivationStatusEntity>()
            val activationStatuses = activationStatusDataManager.getCardActivationStatuses(
                cardId,
                LearningDirection.BOTH,
                ownerId = currentUserId
            )
            val changedHistoryCardIds: MutableList<CardHistoryEntity> = mutableListOf()

            // A direction ends up active when it matches the request or the request is BOTH:
            // NORMAL gives NORMAL on and OPPOSITE off.
            activationStatuses.forEach { (learningDirectionItem, activationStatus) ->
                val changedActive =
                    learningDirection == learningDirectionItem || learningDirection == LearningDirection.BOTH

                // activePreviously copies the new active flag and modifiedOn is stamped with the
                // current time.
                updatedStatuses.add(
                    activationStatus.copy(
                        active = changedActive,
                        activePreviously = changedActive,
                        modifiedOn = deviceTime
                    )
                )
            }

            // Both directions get fresh default progress regardless of their earlier phase, with
            // maximum phase 7 passed and setMaxPhase off.
            val (normalInitialProgress, oppositeInitialProgress) =
                learningProgressDataManager.getDefaultLearningProgressesForActivation(
                    setMaxPhase = false,
                    cardId = cardId,
                    currentTime = deviceTime,
                    maxPhaseDuration = 3650,
                    maxPhase = 7,
                    ownerId = currentUserId
                )

            // Both new progresses are stored, including the one for the direction now turned off.
            progress.add(normalInitialProgress)
            progress.add(oppositeInitialProgress)

            // One metadata object and one history entry per direction status.
            updatedStatuses.forEach {
                // Metadata uses the subject id passed by the caller instead of the subject stored
                // on the status.
                val currentCardMetadata =
                    cardMetadataManager.getCardMetadataDto(
                        cardId = cardId,
                        subjectId = subjectId,
                        activationStatuses = updatedStatuses,
                        learningProgressNormal = normalInitialProgress,
                        learningProgressOpposite = oppositeInitialProgress,
                        modificationDate = deviceTime,
                        ownerId = currentUserId
                    )

                // Each status gets an activation history entry built from the new default
                // progress.
                changedHistoryCardIds.add(
                    cardHistoryDataManager.getCardHistoryForActivation(
                        cardActivationStatusEntity = it,
                        learningDirection = it.learningDirection,
                        learningProgressNormal = normalInitialProgress,
                        learningProgressOpposite = oppositeInitialProgress,
                        cardMetadataDto = currentCardMetadata,
                        eventTime = deviceTime,
                        ownerId = currentUserId
                    )
                )
            }
            // Per-card results are appended to the batch lists.
            changedDirectionCards.addAll(updatedStatuses)
            changedDirectionLearningProgress.addAll(progress)
            changedDirectionHistoryCardIds.addAll(changedHistoryCardIds)
        }
        // Selection is cleared before storing, so it stays cleared if storing fails.
        clearSelection()
        cardDataManager.storeCardsUpdate(
            changedDirectionCards,
            changedDirectionLearningProgress,
            changedDirectionHistoryCardIds
        )

        // The subtitle names the direction that was requested, one text per direction value.
        MessageInfo(
            title = TextRes.LibraryMsgCardsLearningDirectionChangedTitle,
            subtitle = when (learningDirection) {
                LearningDirection.NORMAL -> TextRes.LibraryMsgCardsLearningDirectionChangedNormalSubtitle
                LearningDirection.OPPOSITE -> TextRes.LibraryMsgCardsLearningDirectionChangedOppositeSubtitle
                LearningDirection.BOTH -> TextRes.LibraryMsgCardsLearningDirectionChangedBothSubtitle
            },
            ico = ImageRes.IcoInfo,
            type = MessageInfo.Type.DEFAULT
        )
    }

    /**
     * Emits the loader bundle and the result messages of bulk edits; the latest item is replayed
     * to new collectors.
     */
    override suspend fun getCardsOperationUpdateFlow(): Flow<DataBundle> {
        return cardsOperationUpdateFlow
    }

    /**
     * Builds the card flow for one subject and query, reading the user id, highest phase and
     * applied filters once at call time; filter changes only apply to flows built later.
     */
    internal fun getSubjectCardsDataFlow(
        subjectId: String,
        searchQuery: String
    ): Flow<List<LibraryUnitModel>> {
        // Throws if no user is set; the exception is raised while the flow is built inside
        // flatMapLatest.
        val currentUserId = appSettingsManager.requireCurrentUserId()
        val maxPhase = phaseDataManager.getMaxPhase()
        // Only selected phases and the learned-today flag are passed to the query, with midnight
        // of today as the start of the day.
        return cardDataManager.getLibraryCardsWithUnitForSubjectListDataFlow(
            subjectId = subjectId,
            searchQuery = searchQuery.trim(),
            phases = appliedFilters.selectedPhases,
            filterOnlyLearnedTodayCards = appliedFilters.filterOnlyLearnedTodayCards,
            dayStartTime = dateTimeManager.getMidnight(dateTimeManager.currentTimeInMillis())
        ).onEach { cards ->
            // if any card from currently selected ones has gone, remove it from all selections
            selectionMutex.withLock {
                // The id lookup only runs when something is selected.
                if (selectedCards.isNotEmpty()) {
                    // Ids come from the whole subject, not the filtered result, so a selected card
                    // hidden by a filter or search stays selected.
                    val availableCards = cardDataManager.getCardIdsBySubjectId(subjectId)
                    // Deleted or moved cards drop out of the selection before the list is mapped.
                    selectedCards.retainAll(availableCards)
                    // Subsets are trimmed to selectedCards so they remain subsets of it.
                    selectedActiveCards.retainAll(selectedCards)
                    selectedPausedCards.retainAll(selectedCards)
                    selectedPublisherCards.retainAll(selectedCards)
                }
            }
        }.let { SubjectCardsMappedFlow(it, this, searchQuery, currentUserId, maxPhase) }
    }

    /**
     * Replaces the published result with the given units and derives every summary field from the
     * current selection and applied filters.
     */
    internal fun emitData(data: List<LibraryUnitModel>) {
        // With allCardsCount 0 the list is never shown as fully selected; with 10 cards and 10
        // selected it is.
        dataFlow.update { prevData ->
            LibrarySearchResultModel(
                units = data,
                areAllCardsSelected = allCardsCount <= selectedCards.size && allCardsCount != 0,
                containsSelectedCards = selectedCards.isNotEmpty(),
                isFiltered = isListDataFiltered(),
                selectedCardsCount = TextRes.LibraryBtnEditCards(selectedCards.size)
            )
        }
    }

    /**
     * True when any applied filter is on or any phase is selected in the applied filters.
     */
    private fun isListDataFiltered(): Boolean {
        with(appliedFilters) {
            return filterOnlyImportantCards || filterOnlyDifficultCards ||
                    filterOnlyLearnedTodayCards || selectedPhases.isNotEmpty()
        }
    }

    /**
     * Defaults carry the current draft values, so callers pass only what changes; selectedPhases
     * is always taken from the set.
     */
    private fun emitPhaseFiltersData(
        data: List<SubjectContentPhaseFilterModel> = filtersData.phaseFilters,
        includeDifficultCards: Boolean = filtersData.filterOnlyDifficultCards,
        includeImportantCards: Boolean = filtersData.filterOnlyImportantCards,
        includeLearnedTodayCards: Boolean = filtersData.filterOnlyLearnedTodayCards,
    ) {
        // A new model is built on every call, so a model handed to applySelectedFilters is not
        // changed by later edits to the draft.
        filtersDataFlow.update { prevData ->
            SubjectContentFiltersModel(
                selectedPhases = selectedPhases.toList(),
                phaseFilters = data,
                filterOnlyDifficultCards = includeDifficultCards,
                filterOnlyImportantCards = includeImportantCards,
                filterOnlyLearnedTodayCards = includeLearnedTodayCards,
            )
        }
    }

    /**
     * True when the target unit holds no card with the same question-answer id: a card whose
     * question-answer already exists there is skipped.
     */
    private fun isCardCanBeMovedToUnit(cardId: String, unitId: String): Boolean {
        // The question-answer id is read per card, one lookup per selected card.
        val questionAnswerId = cardDataManager.getCardQuestionAnswerId(cardId)
        return cardDataManager.getCardIdsByQuestionAnswerId(questionAnswerId, unitId).isEmpty()
    }

    /**
     * Removes audio and image files of deleted cards whose question and answer no longer appear on
     * any other card.
     */
    private suspend fun deleteCardsMedia(
        cardsQuestionAnswers: Map<String, CardQuestionAnswerInfo>,
        subjectId: String
    ) = coroutineScope {
        // Runs once per deleted card; cards sharing one question-answer each trigger their own
        // deletion with their own card id.
        cardsQuestionAnswers.forEach { (cardId, oldQuestionAnswerInfo) ->

            val otherCardsWithSameQA = cardManager.getCardsIdForQuestionAnswer(
                oldQuestionAnswerInfo.question,
                oldQuestionAnswerInfo.answer
            )
            // Media is deleted only when every card found for that question and answer was in the
            // deleted batch; an empty result also passes, since all is true on an empty list.
            if (otherCardsWithSameQA.all { id -> id in cardsQuestionAnswers.keys }) {
                // Audio and image deletions run in parallel; coroutineScope waits for both, and a
                // failure in one cancels the rest and rethrows to deleteSelectedCards.
                launch {
                    mediaDataManager.deleteMediaFiles(
                        audioIds = getCardAudioIds(oldQuestionAnswerInfo),
                        subjectId = subjectId,
                        cardId = cardId
                    )
                }
                // Images use the same subject and card id as the audio deletion.
                launch {
                    mediaDataManager.deleteMediaFiles(
                        imageIds = getCardImageIds(oldQuestionAnswerInfo),
                        subjectId = subjectId,
                        cardId = cardId
                    )
                }
            }
        }
    }


    /**
     * Get the audio ids preexisting in the database for a given card
     *
     * @param existingCardQuestionAnswer The [CardQuestionAnswerInfo] object which holds the existing card data
     */
    internal fun getCardAudioIds(existingCardQuestionAnswer: CardQuestionAnswerInfo?): List<String> {
        // A null input yields an empty list.
        val audios = mutableListOf<String>()
        // Audio ids are looked up by question and answer rather than by card id.
        existingCardQuestionAnswer?.let {
            audios.addAll(
                cardManager.getCardQuestionAnswerAudios(
                    it.question,
                    it.answer,
                )
            )
        }
        return audios
    }

    /**
     * Get the image ids preexisting in the database for a given card
     *
     * @param existingCardQuestionAnswer The [CardQuestionAnswerInfo] object which holds the existing card data
     */
    internal fun getCardImageIds(existingCardQuestionAnswer: CardQuestionAnswerInfo?): List<String> {
        // A null input yields an empty list.
        val images = mutableListOf<String>()
        // Image ids are looked up by question and answer rather than by card id.
        existingCardQuestionAnswer?.let {
            images.addAll(
                cardManager.getCardQuestionAnswerImages(
                    it.question,
                    it.answer,
                )
            )
        }
        return images
    }

    /**
     * Clear the selected cards selection and reset all selection related UI data
     */
    private fun clearSelection() = runCatching {
        // Empties all four selection sets, then emits the list with every card deselected; the
        // Result is ignored by callers, so a failure here does not stop a bulk edit.
        selectedCards.clear()
        selectedPublisherCards.clear()
        selectedPausedCards.clear()
        selectedActiveCards.clear()
        // Only units with a non-zero selected count are rebuilt; the others are reused as they
        // are.
        val updatedList = data.toMutableList()
        data.forEach { model ->
            // check if there is anything selected before
            if (model.selectedCardsCount != 0) {
                // Every card of such a unit is marked unselected, matching the emptied sets.
                val invertedList = model.cards.map { card ->
                    card.copy(selected = false)
                }
                val invertedModel = model.copy(
                    cards = invertedList,
                    selectedCardsCount = 0
                )
                updatedList[model.index] = invertedModel
            }
        }
        // Emitting here makes the list drop its checkmarks before the database write of the
        // calling bulk edit.
        emitData(data = updatedList)
    }

    private fun applySelectedFilters() {
        // Copies the draft model reference; it takes effect when the next query flow is built in
        // getSubjectCardsDataFlow.
        appliedFilters = filtersData
    }

    /**
     * Runs a cards edit operation, shows the blocking loader once [animThreshold] ms have passed
     * and hands the resulting message to [onCompletion]
     */
    private suspend fun doEditCardsOperation(
        animThreshold: Long = 100L,
        onPassThreshold: () -> Unit = {
            cardsOperationUpdateFlow.tryEmit(BlockingLoadingComponentBundle(null))
        },
        onCompletion: (MessageInfo) -> Unit = {
            cardsOperationUpdateFlow.tryEmit(MessageInfoDataBundle(it))
        },
        op: suspend () -> MessageInfo,
    ): Result<Unit> = runCatching {
        // The loader job is a child of this scope, so a failing op cancels it and skips
        // onCompletion, and runCatching returns the failure; if op takes 40 ms only the message is
        // posted, if it takes 300 ms the loader is posted at 100 ms and then the message.
        coroutineScope {
            val loadingJob = launch {
                // The loader only appears when the operation lasts longer than the threshold,
                // default 100 ms.
                delay(animThreshold)
                onPassThreshold()
            }
            // The mutex is not reentrant, so op must not lock selectionMutex itself; while op
            // runs, selection pruning after a database emission waits.
            val messageInfo = selectionMutex.withLock { op() }
            // Cancelled before the message is posted, so a fast operation never shows the loader.
            loadingJob.cancel()
            // Posts the result message through the default handler on cardsOperationUpdateFlow.
            onCompletion(messageInfo)
        }
    }


    /**
     * Action labels passed to the analytics event for each bulk edit type.
     */
    companion object {
        /**
         * Each label is sent unchanged as the edit action of the library edit event.
         */
        private const val CARDS_ACTION_MOVE_TO_ZERO_PHASE = "resetPhase"
        private const val CARDS_ACTION_MOVE_TO_LONG_TERM_MEMORY = "moveToLongTerm"
        private const val CARDS_ACTION_DELETE = "deleteCard"
        private const val CARDS_ACTION_CHANGE_UNIT = "changeUnit"
        private const val CARDS_ACTION_CHANGE_SUBJECT = "changeSubject"
        private const val CARDS_ACTION_DEACTIVATE_CARDS = "deactivateCards"
        private const val CARDS_ACTION_REACTIVATE_CARDS = "reactiveCards"
        private const val CARDS_ACTION_CHANGE_DIRECTION = "changeDirection"
    }
}
