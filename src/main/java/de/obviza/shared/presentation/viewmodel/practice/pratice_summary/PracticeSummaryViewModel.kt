/*
 * Drives the screen shown after a practice session: obtainIntent routes each view intent to a
 * private handler, and each handler either rewrites the shared screen State through updateState or
 * emits one-off Actions such as navigation or messages. LoadAllData fans out into internal
 * intents. Input data is written to state first, then one-shot work runs (review request, reward
 * update, action permission), and two flow collectors keep the summary and subject fields current.
 * Many handlers read subjectId, learningDirection and card counts from state, not from their
 * intent, so they depend on InternalSetInputData and the summary collector having filled those
 * fields. The reward, purchase, sharing and collector handlers run their interactor calls on the
 * io dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.practice.pratice_summary

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryActionDataBundleGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryBuySubjectGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryDataFlowGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryIsActionAllowedGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryRequestInAppReviewSetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryShareForNonStudentGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryShareResultsDetailsGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryShareResultsGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummarySubjectDataFlowGetInteractor
import de.obviza.shared.domain.interactor.practice.pratice_summary.PracticeSummaryUpdateRewardSetInteractor
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PracticeSummaryViewModel(
    private val practiceSummaryDataFlowGetInteractor: PracticeSummaryDataFlowGetInteractor,
    private val practiceSummarySubjectDataFlowGetInteractor: PracticeSummarySubjectDataFlowGetInteractor,
    private val practiceSummaryActionDataBundleGetInteractor: PracticeSummaryActionDataBundleGetInteractor,
    private val practiceSummaryRequestInAppReviewSetInteractor: PracticeSummaryRequestInAppReviewSetInteractor,
    private val practiceUpdateRewardSetInteractor: PracticeSummaryUpdateRewardSetInteractor,

    private val practiceSummaryShareForNonStudentGetInteractor: PracticeSummaryShareForNonStudentGetInteractor,
    private val practiceSummaryShareResultsGetInteractor: PracticeSummaryShareResultsGetInteractor,
    private val practiceSummaryBuySubjectGetInteractor: PracticeSummaryBuySubjectGetInteractor,
    private val practiceSummaryIsActionAllowedGetInteractor: PracticeSummaryIsActionAllowedGetInteractor,
    private val practiceSummaryShareResultsDetailsGetInteractor: PracticeSummaryShareResultsDetailsGetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<PracticeSummaryViewContract.State, PracticeSummaryViewContract.Intent, PracticeSummaryViewContract.Action>(
    PracticeSummaryViewContract.State(), dispatcherProvider
) {
    /**
     * Handle of the running summary collector. It is kept so that a repeated
     * InternalCollectSummaryData can cancel the old collection before starting a new one, leaving
     * a single writer of the summary fields.
     */
    private var summaryDataJob: Job? = null
    /**
     * Handle of the running subject collector, cancelled and replaced in the same way as
     * summaryDataJob.
     */
    private var subjectDataJob: Job? = null

    /**
     * The base implementation runs first, then the intent type picks the handler. Internal intents
     * are sent back through this same method, so every step enters through one place.
     */
    override fun obtainIntent(intent: PracticeSummaryViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is PracticeSummaryViewContract.Intent.ClickBack -> clickBack()

            is PracticeSummaryViewContract.Intent.InternalSetInputData -> {
                setInputData(
                    intent.subjectId,
                    intent.selectedCardsForPractice,
                    intent.learningDirection,
                    intent.practiceType,
                )
            }

            is PracticeSummaryViewContract.Intent.LoadAllData -> {
                // InternalSetInputData is sent before the other intents in this block because
                // later handlers read subjectId, learningDirection and practiceType from state
                // rather than from an intent.
                initialize {
                    obtainIntent(
                        PracticeSummaryViewContract.Intent.InternalSetInputData(
                            subjectId = intent.subjectId,
                            selectedCardsForPractice = intent.selectedCardsForPractice,
                            learningDirection = intent.learningDirection,
                            practiceType = intent.practiceType
                        )
                    )

                    obtainIntent(PracticeSummaryViewContract.Intent.InternalRequestInAppReview(intent.isFirstPractice))
                    obtainIntent(PracticeSummaryViewContract.Intent.InternalUpdateRewards)

                    obtainIntent(PracticeSummaryViewContract.Intent.InternalLoadIsActionAllowed)

                }
                // The collector intents are sent outside the initialize block, on every
                // LoadAllData. Their handlers cancel any earlier job, so repeating LoadAllData
                // does not leave two collectors writing state.
                obtainIntent(
                    PracticeSummaryViewContract.Intent.InternalCollectSummaryData(
                        subjectId = intent.subjectId,
                        selectedCardsForPractice = intent.selectedCardsForPractice,
                        cardsCount = intent.cardsCount,
                        wrongCardsCount = intent.wrongCardsCount,
                        learningDirection = intent.learningDirection,
                        practiceType = intent.practiceType,
                        accentColor = intent.accentColor,
                    )
                )

                // Carries no subjectId; collectSubjectData reads it from state, where
                // InternalSetInputData put it.
                obtainIntent(PracticeSummaryViewContract.Intent.InternalCollectSubjectData)
            }


            is PracticeSummaryViewContract.Intent.InternalCollectSummaryData -> {
                // Cancel before replacing: otherwise the old flow would keep emitting and
                // overwrite the fields the new one sets.
                summaryDataJob?.cancel()
                summaryDataJob = collectSummaryData(
                    subjectId = intent.subjectId,
                    selectedCardsForPractice = intent.selectedCardsForPractice,
                    cardsCount = intent.cardsCount,
                    wrongCardsCount = intent.wrongCardsCount,
                    practiceType = intent.practiceType,
                    accentColor = intent.accentColor,
                )
            }

            is PracticeSummaryViewContract.Intent.InternalCollectSubjectData -> {
                subjectDataJob?.cancel()
                subjectDataJob = collectSubjectData()
            }

            is PracticeSummaryViewContract.Intent.ClickProcessMainAction -> clickProcessMainAction()

            is PracticeSummaryViewContract.Intent.ClickBuySubject -> clickBuySubject()
            is PracticeSummaryViewContract.Intent.ClickClosePracticeSummary -> clickClosePracticeSummary()

            is PracticeSummaryViewContract.Intent.ClickShareResults -> clickShareResults()

            is PracticeSummaryViewContract.Intent.ClickShareResultsWithParentsDialog -> {
                clickShareResultsWithParentsDialog()
            }

            is PracticeSummaryViewContract.Intent.ClickShareResultsWithFriendsDialog -> {
                clickShareResultsWithFriendsDialog()
            }


            is PracticeSummaryViewContract.Intent.InternalRequestInAppReview -> {
                requestInAppReview(intent.isFirstPractice)
            }

            PracticeSummaryViewContract.Intent.ClickDismissShareResultsDialog -> {
                clickDismissShareResultsDialog()
            }

            PracticeSummaryViewContract.Intent.InternalUpdateRewards -> {
                updateRewards()
            }

            PracticeSummaryViewContract.Intent.ClickShareResultsDialog -> {
                clickShareResultsDialog()
            }

            PracticeSummaryViewContract.Intent.InternalLoadIsActionAllowed -> loadIsActionAllowed()

            // Cancelling shares the dismiss path, so both clear shareResultsDialogBundle the same
            // way.
            PracticeSummaryViewContract.Intent.ClickCancelShareResultsDialog ->
                obtainIntent(PracticeSummaryViewContract.Intent.ClickDismissShareResultsDialog)
        }
    }

    /**
     * On failure nothing is written, so isActionAllowed keeps whatever value it already had.
     * clickProcessMainAction reads this flag before doing anything.
     */
    private fun loadIsActionAllowed() =
        vmScope.launch {
            practiceSummaryIsActionAllowedGetInteractor.exec().onSuccess { isActionAllowed ->
                updateState {
                    copy(
                        isActionAllowed = isActionAllowed
                    )
                }
            }
        }

    private fun updateRewards() =
        vmScope.launch(dispatcherProvider.io) {
            // The success value goes straight into ShowMessage as the text for the user; a failure
            // emits nothing.
            practiceUpdateRewardSetInteractor.exec()
                .onSuccess {
                    emitAction(PracticeSummaryViewContract.Action.ShowMessage(it))
                }
        }

    private fun requestInAppReview(isFirstPractice: Boolean) =
        vmScope.launch {
            // Only the first practice asks for an in-app review; otherwise the coroutine ends at
            // once.
            if (isFirstPractice) {
                practiceSummaryRequestInAppReviewSetInteractor.exec()
            }
        }

    private fun clickClosePracticeSummary() =
        vmScope.launch {
            emitAction(PracticeSummaryViewContract.Action.NavigateToHome)
        }

    private fun clickBuySubject() =
        vmScope.launch(dispatcherProvider.io) {
            // The subject stays null until collectSubjectData emits, and either a null subject or
            // a null inAppId ends the click without a purchase call.
            val inAppId = state.subject?.inAppId ?: return@launch
            practiceSummaryBuySubjectGetInteractor.exec(inAppId)
                .onSuccess {
                    emitAction(PracticeSummaryViewContract.Action.NavigateToBasketSummary(it))
                }
        }

    private fun clickShareResultsWithParentsDialog() =
        vmScope.launch(dispatcherProvider.io) {
            // The counts come from state written by the summary collector; before its first
            // emission they hold the initial State values. toParent = true is the only difference
            // from the friends variant.
            practiceSummaryShareResultsGetInteractor.exec(
                subjectId = state.subjectId,
                totalCardsCount = state.totalCardsCount,
                correctCardsCount = state.correctCardsCount,
                toParent = true
            ).onSuccess {
                emitAction(PracticeSummaryViewContract.Action.NavigateToSharePracticeResults(it))
            }
        }

    private fun clickShareResultsDialog() =
        vmScope.launch(dispatcherProvider.io) {
            // This is the non-student share path. Unlike the parents and friends variants, it
            // handles failure by clearing the dialog bundle and reporting the error.
            practiceSummaryShareForNonStudentGetInteractor.exec(
                subjectId = state.subjectId,
                totalCardsCount = state.totalCardsCount,
                correctCardsCount = state.correctCardsCount
            ).onSuccess {
                emitAction(PracticeSummaryViewContract.Action.NavigateToSharePracticeResults(it))
            }.onFailure {
                // The dialog bundle is dropped before the error is shown, so the state no longer
                // holds a share dialog after a failed share.
                updateState {
                    copy(
                        shareResultsDialogBundle = null
                    )
                }

                // handleError receives a callback that turns the resolved message into a
                // ShowMessage action.
                handleError(it, { message ->
                    emitAction(PracticeSummaryViewContract.Action.ShowMessage(message))
                })
            }
        }

    private fun clickShareResultsWithFriendsDialog() =
        vmScope.launch(dispatcherProvider.io) {
            // Same call as the parents variant except for toParent = false; failures emit nothing.
            practiceSummaryShareResultsGetInteractor.exec(
                subjectId = state.subjectId,
                totalCardsCount = state.totalCardsCount,
                correctCardsCount = state.correctCardsCount,
                toParent = false,
            ).onSuccess {
                emitAction(PracticeSummaryViewContract.Action.NavigateToSharePracticeResults(it))
            }
        }

    private fun clickDismissShareResultsDialog() =
        vmScope.launch {
            updateState {
                copy(
                    shareResultsDialogBundle = null,
                )
            }
        }

    private fun clickShareResults() =
        vmScope.launch(dispatcherProvider.io) {
            // On success the result details become the dialog bundle: title is copied, description
            // becomes subTitle, and isStudent is carried over.
            practiceSummaryShareResultsDetailsGetInteractor.exec()
                .onSuccess {
                    updateState {
                        copy(
                            shareResultsDialogBundle = PracticeSummaryViewContract.ShareResultsDialogBundle(
                                title = it.title,
                                subTitle = it.description,
                                isStudent = it.isStudent,
                            )
                        )
                    }
                }.onFailure {
                    // On failure any earlier bundle is cleared, so a stale dialog is not left in
                    // state alongside the error message.
                    updateState {
                        copy(
                            shareResultsDialogBundle = null
                        )
                    }

                    handleError(it, { message ->
                        emitAction(PracticeSummaryViewContract.Action.ShowMessage(message))
                    })
                }
        }


    private fun collectSubjectData() =
        vmScope.launch(dispatcherProvider.io) {
            // Each emission replaces subject in state; clickBuySubject reads its inAppId from
            // here.
            practiceSummarySubjectDataFlowGetInteractor.exec(
                subjectId = state.subjectId
            ).collect {
                updateState {
                    copy(
                        subject = it
                    )
                }
            }
        }

    private fun collectSummaryData(
        subjectId: String,
        selectedCardsForPractice: List<String>,
        cardsCount: Int,
        wrongCardsCount: Int,
        practiceType: PracticeType,
        accentColor: Int,
    ) = vmScope.launch(dispatcherProvider.io) {
        // Only the size of the selection is passed: for example, three selected card ids give
        // selectedCardsForPracticeCount = 3. learningDirection is read from state because it is
        // not a parameter here.
        practiceSummaryDataFlowGetInteractor.exec(
            subjectId = subjectId,
            selectedCardsForPracticeCount = selectedCardsForPractice.size,
            practiceType = practiceType,
            cardsCount = cardsCount,
            wrongCardsCount = wrongCardsCount,
            accentColor = accentColor,
            learningDirection = state.learningDirection
        ).collect { practiceSummaryData ->
            updateState {
                // The first emission also clears loading. Each emission copies totalCardsCount and
                // correctCardsCount, which the share handlers later send, and dueCardsCount and
                // inactiveCardsCount, which the main action sends.
                copy(
                    loading = false,
                    cardsCount = practiceSummaryData.cardsCount,
                    subtitle = practiceSummaryData.subtitle,
                    percentageImage = practiceSummaryData.percentageImage,
                    title = practiceSummaryData.title,
                    dueCardsCount = practiceSummaryData.dueCardsCount,
                    inactiveCardsCount = practiceSummaryData.inactiveCardsCount,
                    actionIcon = practiceSummaryData.actionIcon,
                    actionText = practiceSummaryData.actionText,
                    totalCardsCount = practiceSummaryData.totalCardsCount,
                    correctCardsCount = practiceSummaryData.correctCardsCount,
                )
            }
        }
    }

    private fun clickProcessMainAction() = vmScope.launch {

        // When the permission flag is false, or was never set, the click does nothing.
        if (!state.isActionAllowed)
            return@launch

        // Every argument comes from state, gathered from the input data and the summary collector,
        // so the bundle reflects the latest summary emission.
        practiceSummaryActionDataBundleGetInteractor.exec(
            subjectId = state.subjectId,
            selectedCards = state.selectedCardsForPractice,
            practiceType = state.practiceType,
            dueCardsCount = state.dueCardsCount,
            inactiveCardsCount = state.inactiveCardsCount,
            learningDirection = state.learningDirection,
        ).onSuccess { dataBundle ->
            val action: PracticeSummaryViewContract.Action? = when (dataBundle) {
                is PracticeDataBundle -> {
                    PracticeSummaryViewContract.Action.NavigateToPractice(
                        bundle = dataBundle
                    )
                }

                is ActivationDataBundle -> {
                    PracticeSummaryViewContract.Action.NavigateToActivation(
                        bundle = dataBundle
                    )
                }

                is HomeDataBundle -> PracticeSummaryViewContract.Action.NavigateToHome
                else -> null
            }

            // Any bundle type other than practice, activation or home maps to null, and then the
            // click emits nothing.
            if (action != null) {
                emitAction(action)
            }
        }
    }

    /**
     * Unlike the other handlers, this runs without launching a coroutine and only copies the four
     * input values into state.
     */
    private fun setInputData(
        subjectId: String,
        selectedCardsForPractice: List<String>,
        learningDirection: LearningDirection,
        practiceType: PracticeType,
    ) {
        updateState {
            copy(
                subjectId = subjectId,
                selectedCardsForPractice = selectedCardsForPractice,
                learningDirection = learningDirection,
                practiceType = practiceType,
            )
        }
    }

    /**
     * Back emits NavigateBack, while closing the summary emits NavigateToHome.
     */
    private fun clickBack() =
        vmScope.launch {
            emitAction(PracticeSummaryViewContract.Action.NavigateBack)
        }
}
