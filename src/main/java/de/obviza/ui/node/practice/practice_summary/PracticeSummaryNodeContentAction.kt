package de.obviza.ui.node.practice.practice_summary

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract
import kotlinx.coroutines.CoroutineScope

// Routes view model actions to navigation or the message manager.
internal fun practiceSummaryActionHandler(
    navigator: PracticeSummaryNavigatorDelegate,
    message: MessageManager,
): suspend CoroutineScope.(PracticeSummaryViewContract.Action) -> Unit = { action ->
    when (action) {
        is PracticeSummaryViewContract.Action.NavigateBack ->
            navigator.popBackToIntermediateFromPracticeSummary()
        is PracticeSummaryViewContract.Action.NavigateToHome ->
            navigator.popBackToHomeFromPracticeSummary()
        is PracticeSummaryViewContract.Action.NavigateToPractice ->
            navigator.navigateToPracticeFromPracticeSummary(action.bundle)
        is PracticeSummaryViewContract.Action.NavigateToActivation ->
            navigator.navigateToActivationFromPracticeSummary(action.bundle)
        is PracticeSummaryViewContract.Action.NavigateToBasketSummary ->
            navigator.navigateToBasketSummaryFromPracticeSummary(action.bundle)
        is PracticeSummaryViewContract.Action.NavigateToSharePracticeResults ->
            navigator.navigateToSharePracticeResultsFromPracticeSummary(action.bundle)
        is PracticeSummaryViewContract.Action.ShowMessage ->
            message.send(action.message)
    }
}
