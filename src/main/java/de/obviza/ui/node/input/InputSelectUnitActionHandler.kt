package de.obviza.ui.node.input

import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.Action

/**
 * Maps each select-unit action to its navigator call.
 */
internal fun InputNavigatorDelegate.navigate(action: Action) = when (action) {
    is Action.NavigateToCardSummary -> navigateToInputCardSummaryFromInputSelectUnit(action.bundle)
    is Action.NavigateToEditCard -> navigateToInputEditCardFromInputSelectUnit(action.bundle)
    is Action.NavigateBackWithResult -> popBackFromInputSelectUnitWithResult(action.bundle)
    is Action.NavigateBack -> popBackFromInputSelectUnit()
}
