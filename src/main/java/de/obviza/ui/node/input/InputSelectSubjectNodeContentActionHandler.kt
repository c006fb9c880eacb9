/*
 * Routes each select-subject screen action to one side effect: the back and navigation actions
 * call the matching navigator delegate method, forwarding the action's bundle where it has one,
 * and ShowMessage hands its message to the message manager. The class is itself a suspend function
 * value, so the screen calls it like a lambda; the coroutine scope it receives is not used.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract

import kotlinx.coroutines.CoroutineScope

internal class InputSelectSubjectNodeContentActionHandler(
    private val navigator: InputNavigatorDelegate,
    private val message: MessageManager,
) : suspend (CoroutineScope, InputSelectSubjectViewContract.Action) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, action: InputSelectSubjectViewContract.Action) {
        when (action) {
            is InputSelectSubjectViewContract.Action.NavigateBack -> {
                navigator.popBackFromInputSelectSubject()
            }
            is InputSelectSubjectViewContract.Action.NavigateToSelectUnit -> {
                navigator.navigateToInputSelectUnitFromInputSelectSubject(action.bundle)
            }
            is InputSelectSubjectViewContract.Action.NavigateToBasketSummary -> {
                navigator.navigateToBasketSummaryFromInputSelectSubject(action.bundle)
            }
            is InputSelectSubjectViewContract.Action.ShowMessage -> {
                message.send(action.message)
            }
            is InputSelectSubjectViewContract.Action.NavigateBackWithResult -> {
                // Unlike NavigateBack, this pop forwards the action's bundle.
                navigator.popBackFromInputSelectSubjectWithResult(action.bundle)
            }

        }
    }
}
