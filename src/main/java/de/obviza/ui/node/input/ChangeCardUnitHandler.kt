/*
 * Turns a unit selection result into an intent on the card summary view model.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewModel

/**
 * As a plain function type, an instance can be passed wherever a unit-result callback is expected.
 */
internal class ChangeCardUnitHandler(private val viewModel: InputCardSummaryViewModel) : (InputSelectUnitResultDataBundle) -> Unit {
    override fun invoke(param: InputSelectUnitResultDataBundle) {
        viewModel.obtainIntent(Intent.ChangeCardUnit(param))
    }
}
