/*
 * Binds one unit model and two callbacks to the node's UnitItem for later drawing through invoke.
 * onItemClick becomes the unit-click handler and onItemOptionClick the more-options handler.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.InputUnitModel

class UnitsListOptionLambda(
    private val node: InputSelectUnitNode,
    private val item: InputUnitModel,
    private val onItemClick: (String) -> Unit,
    private val onItemOptionClick: (InputUnitModel) -> Unit,
) {

    @Composable
    operator fun invoke() {
        with(node) {
            UnitItem(
                model = item,
                onUnitClick = onItemClick,
                onShowMoreOptions = onItemOptionClick,
            )
        }
    }
}
