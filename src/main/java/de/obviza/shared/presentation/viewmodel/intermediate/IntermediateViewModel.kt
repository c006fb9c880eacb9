/*
 * Drives a subject's intermediate screen, which is the hub between a subject and its activation,
 * practice, reports, test center and library screens. Intents arrive through obtainIntent, and
 * LoadAllData sets off the whole load chain. That chain seeds state from the caller's arguments,
 * then starts two long-lived collectors that keep overwriting the shared State as the data store
 * emits. Click intents read that State when their coroutine runs and emit one navigation or
 * message Action. Activation and reports clicks are ignored until the first subject model has
 * arrived.
 */
package de.obviza.shared.presentation.viewmodel.intermediate

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.intermidiate.IntermediateDataStore
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.util.fatalError
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewContract.Action
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewContract.Intent
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewContract.NoCardsForActivation
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewContract.NoDueCards
import de.obviza.shared.presentation.viewmodel.intermediate.IntermediateViewContract.State

import kotlinx.coroutines.launch

/**
 * The screen starts from a default State(). Every later change goes through updateState copies, so
 * each field keeps its value until some path overwrites it.
 */
class IntermediateViewModel(
    private val intermediateDataStore: IntermediateDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    State(), dispatcherProvider
) {

    /**
     * Internal intents are sent back through this same method, so the base class also sees them
     * via super before the when dispatches them.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when(intent) {
            is Intent.LoadAllData -> {
                // The lock-data collector and the caller's input data are handed to initialize
                // together with the current loading flag.
                initialize(state.loading) {
                    obtainIntent(Intent.InternalLoadLibraryLockData)
                    obtainIntent(Intent.InternalInputData(intent.subjectId, intent.name, intent.dueCardCount, intent.subjectCover))
                }
                // The subject collector reads state.id when its coroutine starts, so the id from
                // InternalInputData must already be in state by then or the wrong subject is
                // observed.
                obtainIntent(Intent.InternalCollectSubjectData)
            }

            is Intent.InternalInputData -> {
                internalInputData(intent.subjectId, intent.name, intent.dueCardCount, intent.subjectCover)
            }

            is Intent.InternalCollectSubjectData -> {
                collectSubjectData()
            }

            is Intent.ClickActivation -> clickActivation()
            is Intent.ClickPractice -> clickPractice()
            is Intent.ClickReports -> clickReports()
            is Intent.ClickTest -> clickTest()
            is Intent.ClickBack -> clickBack()
            is Intent.ClickLibrary -> clickLibrary()
            is Intent.ClickPin -> clickPin()
            is Intent.InternalLoadLibraryLockData -> loadLibraryLockData()
        }
    }

    /**
     * The collect never returns while the flow stays open, so each emission simply replaces
     * libraryUnlocked for as long as vmScope lives.
     */
    private fun loadLibraryLockData() = vmScope.launch(dispatcherProvider.io) {
        intermediateDataStore.libraryUnlockedDataFlow.collect { libraryUnlockedData ->
            updateState {
                copy(
                    libraryUnlocked = libraryUnlockedData,
                )
            }
        }
    }

    /**
     * Fills state from navigation arguments so the screen can show a name, cover and due count
     * before the data store answers. Later subject emissions overwrite the id, name and due count.
     */
    private fun internalInputData(
        subjectId: String,
        name: TextRes,
        dueCardCount: Int,
        subjectCover: ImageResType,
    ) {
        updateState {
            copy(
                id = subjectId,
                name = name,
                dueCards = dueCardCount,
                cover = subjectCover,
            )
        }
    }

    private fun collectSubjectData() {
        vmScope.launch(dispatcherProvider.io) {
            // The first emission clears loading, and that unblocks the activation and reports
            // clicks. The cover is never touched here, so it keeps the value passed in.
            intermediateDataStore.getIntermediateSubjectModelFlow(state.id).collect { model ->
                updateState {
                    copy(
                        loading = false,
                        id = model.id,
                        name = model.name,
                        dueCards = model.dueCards,
                        inactiveCards = model.inactiveCards,
                        allCards = model.allCards,
                        lastLearnedDate = model.lastLearnedDate,
                        moreCards = model.moreCards,
                        isAssessment = model.isAssessment,
                        reportsUnlocked = model.inactiveCards != model.allCards,
                    )
                }
            }
        }
    }

    private fun clickActivation() {
        vmScope.launch {
            if (!state.loading) {
                // With zero inactive cards there is nothing to activate, so the user sees a
                // message instead of navigating.
                if (state.inactiveCards == 0) {
                    emitAction(Action.ShowMessage(NoCardsForActivation))
                } else {
                    emitAction(
                        Action.NavigateToActivation(
                            ActivationDataBundle(
                                subjectId = state.id,
                                mode =
                                if (state.isAssessment) ActivationMode.ASSESSMENT
                                else ActivationMode.REGULAR,
                            )
                        )
                    )
                }
            }
        }
    }

    private fun clickPractice() {
        vmScope.launch {
            // This check has no loading guard, so before the first emission it uses the due count
            // passed in with LoadAllData.
            if (state.dueCards == 0) {
                emitAction(Action.ShowMessage(NoDueCards))
            } else {
                emitAction(
                    Action.NavigateToPractice(
                        PracticeDataBundle(
                            subjectId = state.id,
                            dueCardsCountRegulaPractice = state.dueCards,
                            practiceType = PracticeType.REGULAR,
                            learningDirection = LearningDirection.BOTH,
                            testId = null,
                        )
                    )
                )
            }
        }
    }

    private fun clickReports() {
        // The data store decides between a reports bundle and a message, using reportsUnlocked.
        // Only a success result emits anything, and other bundle types fall through the when
        // silently.
        vmScope.launch(dispatcherProvider.io) {
            if (!state.loading) {
                intermediateDataStore.getReportsDataBundle(
                    state.id,
                    state.reportsUnlocked
                ).onSuccess { bundle ->
                    when (bundle) {
                        is ReportsDataBundle -> {
                            emitAction(Action.NavigateToReports(bundle))
                        }

                        is MessageInfoDataBundle -> {
                            emitAction(Action.ShowMessage(bundle.message))
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the test center with no state checks, so it may run with whatever id is set at that
     * moment.
     */
    private fun clickTest() = vmScope.launch {
        emitAction(
            Action.NavigateToTestCenter(
                TestCenterDataBundle(subjectId = state.id)
            )
        )
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(Action.NavigateBack)
        }
    }

    private fun clickLibrary() {
        // Follows the same pattern as reports but has no loading guard. A success yields either a
        // library bundle to navigate with or a message to show.
        vmScope.launch(dispatcherProvider.io) {
            intermediateDataStore.getLibraryDataBundle(
                subjectId = state.id,
            ).onSuccess { bundle ->
                when (bundle) {
                    is LibraryDataBundle -> {
                        emitAction(Action.NavigateToLibrary(bundle))
                    }

                    is MessageInfoDataBundle -> {
                        emitAction(Action.ShowMessage(bundle.message))
                    }
                }
            }
        }
    }

    private fun clickPin() {
        vmScope.launch {
            fatalError("Pin support not yet implemented")
        }
    }
}
