/*
 * Drives the activation summary screen by turning intents into interactor calls, state updates and
 * navigation actions. LoadAllData fans out into internal intents. Two long-running collectors push
 * subject and practice type list emissions into state, while the rest load the list, resolve the
 * direction index and copy the input arguments into state. Clicks on practice types and directions
 * go to interactors, and direction results are written back into state. Starting a practice reads
 * the selected practice type, may activate cards and create or edit a test, then emits a
 * navigation action whose bundle is built from current state.
 */
package de.obviza.shared.presentation.viewmodel.activation.summary

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.activation.summary.SummaryActivateCardsSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryCreateTestSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryEditTestDirectionSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryPracticeTypeListDataFlowInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummaryPracticeTypeListDataLoaderInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectLearningDirectionIndexGetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectLearningDirectionSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectPracticeTypeSetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySelectedPracticeTypeGetInteractor
import de.obviza.shared.domain.interactor.activation.summary.SummarySubjectGetInteractor
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for the activation summary screen.
 *
 * Handles all business logic related to:
 * - Subject and practice type data loading
 * - Learning direction selection
 * - Practice type selection
 * - Starting different types of practices (memorize, regular, test, etc.)
 */
class SummaryViewModel(
    private val summaryPracticeTypeListDataLoaderInteractor: SummaryPracticeTypeListDataLoaderInteractor,
    private val summaryPracticeTypeListDataFlowInteractor: SummaryPracticeTypeListDataFlowInteractor,
    private val summarySubjectGetInteractor: SummarySubjectGetInteractor,
    private val summarySelectLearningDirectionSetInteractor: SummarySelectLearningDirectionSetInteractor,
    private val summarySelectLearningDirectionIndexGetInteractor: SummarySelectLearningDirectionIndexGetInteractor,
    private val summarySelectPracticeTypeSetInteractor: SummarySelectPracticeTypeSetInteractor,
    private val summaryActivateCardsSetInteractor: SummaryActivateCardsSetInteractor,
    private val summarySelectedPracticeTypeGetInteractor: SummarySelectedPracticeTypeGetInteractor,
    private val summaryCreateTestSetInteractor: SummaryCreateTestSetInteractor,
    private val summaryEditTestDirectionSetInteractor: SummaryEditTestDirectionSetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
        SummaryViewContract.State,
        SummaryViewContract.Intent,
        SummaryViewContract.Action,>
    (SummaryViewContract.State(), dispatcherProvider) {

    /**
     * The base implementation is called before dispatching. LoadAllData re-enters this method with
     * internal intents rather than calling the private helpers directly.
     */
    override fun obtainIntent(intent: SummaryViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            // UI Intents (from user interactions)
            is SummaryViewContract.Intent.ClickBack -> clickBack()
            is SummaryViewContract.Intent.ClickPracticeTypeItem -> clickPracticeType(intent.index)
            is SummaryViewContract.Intent.ClickDirectionItem -> clickDirection(intent.index)
            is SummaryViewContract.Intent.ClickStartPractice -> clickStartPractice()
            is SummaryViewContract.Intent.LoadAllData -> {
                // Internal: Load all data
                obtainIntent(SummaryViewContract.Intent.InternalCollectSubjectData(intent.subjectId))
                // Both collectors are launched before the initialize block, so they are already
                // started when the loader intent inside it is dispatched.
                obtainIntent(SummaryViewContract.Intent.InternalCollectPracticeTypeListData)
                // The direction lookup, the list load and the input copy are dispatched only from
                // within the base class initialize block, so their timing follows that method.
                initialize {
                    obtainIntent(SummaryViewContract.Intent.InternalGetLearningDirectionIndex(intent.learningDirection))
                    obtainIntent(SummaryViewContract.Intent.InternalLoadPracticeTypeListData(intent.subjectId, intent.mode))
                    // setInputData updates state synchronously, while the two intents above launch
                    // coroutines, so these input fields can be written before those coroutines
                    // finish.
                    obtainIntent(
                        SummaryViewContract.Intent.InternalSetInputData(
                            mode = intent.mode,
                            subjectId = intent.subjectId,
                            selectedCards = intent.selectedCards,
                            testId = intent.testId,
                            learningDirection = intent.learningDirection,
                        )
                    )

                }
            }
            // Internal Intents (from use case callbacks)
            is SummaryViewContract.Intent.InternalLoadPracticeTypeListData -> loadPracticeTypeListData(intent.subjectId, intent.mode)
            is SummaryViewContract.Intent.InternalCollectPracticeTypeListData -> collectPracticeTypeListData()
            is SummaryViewContract.Intent.InternalSetInputData -> setInputData(intent.mode, intent.subjectId, intent.selectedCards, intent.testId, intent.learningDirection)
            is SummaryViewContract.Intent.InternalCollectSubjectData -> collectSubjectData(intent.subjectId)
            is SummaryViewContract.Intent.InternalGetLearningDirectionIndex -> getLearningDirectionIndex(intent.learningDirection)
        }
    }

    private fun getLearningDirectionIndex(learningDirection: LearningDirection?) = vmScope.launch(dispatcherProvider.io) {
        // A null direction leaves directionSelectedIndex as it is. A failed lookup is handled the
        // same way through getOrNull.
        if (null == learningDirection) return@launch
        val directionIndex = summarySelectLearningDirectionIndexGetInteractor.exec(learningDirection).getOrNull()
        if (null != directionIndex) {
            updateState { copy(
                directionSelectedIndex = directionIndex
            ) }
        }
    }

    private fun setInputData(
        mode: ActivationMode,
        subjectId: String,
        selectedCards: List<String>?,
        testId: String?,
        learningDirection: LearningDirection?,
    ) {
        // A null card list becomes an empty list, and a null direction keeps the direction already
        // in state. testId is overwritten even when null, which later makes createOrUpdateTest
        // create a new test instead of editing one.
        updateState {
            copy(
                activationMode = mode,
                subjectId = subjectId,
                selectedCards = selectedCards.orEmpty(),
                testId = testId,
                selectedLearningDirection = learningDirection ?: this.selectedLearningDirection,
            )
        }
    }

    // Collectors
    private fun collectSubjectData(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        // Each emission replaces subjectData and clears the loading flag. Collection keeps running
        // in vmScope for as long as the flow emits.
        summarySubjectGetInteractor.exec(subjectId).collect { subject ->
            updateState { copy(loading = false, subjectData = subject) }
        }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(SummaryViewContract.Action.NavigateBack)
    }

    private fun clickPracticeType(index: Int) = vmScope.launch(dispatcherProvider.io) {
        // The result is not used and no state is updated here. practiceTypeSelectedIndex in state
        // changes only through the practice type list collector.
        summarySelectPracticeTypeSetInteractor.exec(index)
    }

    private fun clickDirection(index: Int) = vmScope.launch(dispatcherProvider.default) {
        // On success the returned direction and the clicked index are stored together, while a
        // failed result changes nothing. For example, clicking index 1 stores 1 as
        // directionSelectedIndex alongside the direction the interactor returned.
        val direction = summarySelectLearningDirectionSetInteractor.exec(index).getOrNull()
        if (null != direction) {
            updateState { copy(selectedLearningDirection = direction, directionSelectedIndex = index) }
        }
    }

    private fun loadPracticeTypeListData(subjectId: String, mode: ActivationMode) = vmScope.launch(dispatcherProvider.default) {
        // The loader's result is discarded, so loaded items reach state only through
        // collectPracticeTypeListData.
        summaryPracticeTypeListDataLoaderInteractor.exec(subjectId, mode)
    }

    private fun collectPracticeTypeListData() = vmScope.launch(dispatcherProvider.io) {
        // Each emission is destructured into the selected index and the bundle list. Both replace
        // their state fields in one update, so the index and the list stay in step.
        summaryPracticeTypeListDataFlowInteractor.exec().collect { (index, practiceTypeBundleList) ->
            updateState {
                copy(
                    practiceTypeSelectedIndex = index,
                    practiceTypes = practiceTypeBundleList,
                )
            }
        }
    }

    // Start practice
    private fun clickStartPractice() = vmScope.launch(dispatcherProvider.io) {
        // A failed lookup skips the when block entirely and is only logged at the end, with no
        // dialog shown.
        val practiceTypeResult = summarySelectedPracticeTypeGetInteractor.exec()
        val practiceType = practiceTypeResult.getOrNull()
        if (null != practiceType) {
            when (practiceType) {
                // Memorize and assessment navigate straight away, with no blocking dialog and no
                // card activation.
                PracticeType.MEMORIZE,
                PracticeType.ASSESSMENT -> {
                    navigateToMemorize(practiceType)
                }
                PracticeType.REGULAR -> {
                    // The blocking dialog stays up while cards are activated, and setMaxPhase is
                    // passed as false.
                    updateState { copy(blockingLoadingDialogBundle = SummaryViewContract.BlockingDialogBundle()) }
                    val activationCards = summaryActivateCardsSetInteractor.exec(
                        selectedCards = state.selectedCards,
                        learningDirection = state.selectedLearningDirection,
                        subjectId = state.subjectId,
                        setMaxPhase = false
                    )
                    // A Result is either success or failure, so exactly one of the two branches
                    // below runs, and the dialog is cleared in both. On success, navigation is
                    // emitted before the dialog is cleared.
                    if (activationCards.isSuccess) {
                        navigateToPractice(practiceType)
                        updateState { copy(blockingLoadingDialogBundle = null) }
                    }
                    if (null != activationCards.exceptionOrNull()) {
                        updateState { copy(blockingLoadingDialogBundle = null) }
                        debugPrint { "onRegularPracticeType activation cards failed" }
                    }
                }
                PracticeType.REGULAR_TEST -> {
                    updateState { copy(blockingLoadingDialogBundle = SummaryViewContract.BlockingDialogBundle()) }
                    val activationCards = summaryActivateCardsSetInteractor.exec(
                        selectedCards = state.selectedCards,
                        learningDirection = state.selectedLearningDirection,
                        subjectId = state.subjectId,
                        setMaxPhase = false
                    )
                    // An activation failure is rewrapped as a failed Result, so the single check
                    // below covers both activation and test creation.
                    val testResult =
                        if (activationCards.isSuccess) {
                            // requireNotNull throws IllegalArgumentException if the successful
                            // activation carries a null value.
                            requireNotNull(activationCards.getOrNull())
                            createOrUpdateTest()
                        } else {
                            Result.failure(requireNotNull(activationCards.exceptionOrNull()))
                        }
                    if (testResult.isSuccess) {
                        // The id passed on is either the new test's id or, when editing, the
                        // existing testId.
                        navigateToPractice(practiceType, testResult.getOrNull())
                        updateState { copy(blockingLoadingDialogBundle = null) }
                    }
                    if (null != testResult.exceptionOrNull()) {
                        updateState { copy(blockingLoadingDialogBundle = null) }
                        debugPrint { "onRegularTestPracticeType activation cards failed" }
                    }
                }
                // Unlike REGULAR_TEST, no cards are activated here; the test is only created or
                // its direction edited.
                PracticeType.TEST -> {
                    updateState { copy(blockingLoadingDialogBundle = SummaryViewContract.BlockingDialogBundle()) }
                    val testResult = createOrUpdateTest()
                    if (testResult.isSuccess) {
                        navigateToPractice(practiceType, testResult.getOrNull())
                        updateState { copy(blockingLoadingDialogBundle = null) }
                    }
                    if (null != testResult.exceptionOrNull()) {
                        updateState { copy(blockingLoadingDialogBundle = null) }
                        debugPrint { "onTestPracticeType test creating failed" }
                    }
                }
            }
        }
        // This check runs independently of the branches above. The message reads the selected
        // index from state at logging time.
        if (null != practiceTypeResult.exceptionOrNull()) {
            debugPrint { "failed to get practice type with index ${state.practiceTypeSelectedIndex}" }
        }
    }
    /**
     * Both branches return a test id. With state.testId null, a new test is created from subject,
     * cards and direction, and its id is returned. With state.testId "t1", only the direction is
     * edited, a successful result is mapped to "t1", and a failure passes through unchanged.
     */
    private suspend fun createOrUpdateTest(): Result<String> {
        val testId = state.testId
        return if (null == testId) {
            summaryCreateTestSetInteractor.exec(state.subjectId, state.selectedCards, state.selectedLearningDirection)
        } else {
            summaryEditTestDirectionSetInteractor.exec(testId, state.selectedLearningDirection).map { testId }
        }
    }

    /**
     * The bundle is built from state as it is when called, so cards, subject and direction reflect
     * any updates made while the activation or test calls were suspended. testId stays null for
     * REGULAR.
     */
    private suspend fun navigateToPractice(practiceType: PracticeType, testId: String? = null) {
        emitAction(SummaryViewContract.Action.NavigateToPractice(
            PracticeDataBundle(
                selectedCards = state.selectedCards,
                practiceType = practiceType,
                subjectId = state.subjectId,
                learningDirection = state.selectedLearningDirection,
                testId = testId
            )
        ))
    }

    /**
     * This uses the same state fields as navigateToPractice, but the memorizing bundle carries no
     * test id.
     */
    private suspend fun navigateToMemorize(practiceType: PracticeType) {
        emitAction(SummaryViewContract.Action.NavigateToMemorize(
            MemorizingDataBundle(
                selectedCards = state.selectedCards,
                learningDirection = state.selectedLearningDirection,
                subjectId = state.subjectId,
                practiceType = practiceType,
            )
        ))
    }
}
