/*
 * Turns a navigation action from the select-unit view contract into the matching call on the input
 * navigator delegate, and forwards any bundle the action carries.
 */
package de.obviza.ui.node.input

import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract

private fun inputSelectUnitNodeContentNavigation(
    navigator: InputNavigatorDelegate,
    action: InputSelectUnitViewContract.Action
) {
    // Each action subtype maps to one navigator call. NavigateBack passes no data, while the other
    // three hand over their bundle unchanged.
    when (action) {
        is InputSelectUnitViewContract.Action.NavigateBack -> navigator.popBackFromInputSelectUnit()
        is InputSelectUnitViewContract.Action.NavigateToEditCard -> navigator.navigateToInputEditCardFromInputSelectUnit(
            bundle = action.bundle
        )
        is InputSelectUnitViewContract.Action.NavigateToCardSummary -> navigator.navigateToInputCardSummaryFromInputSelectUnit(
            action.bundle
        )
        is InputSelectUnitViewContract.Action.NavigateBackWithResult -> navigator.popBackFromInputSelectUnitWithResult(
            action.bundle
        )
    }
}
