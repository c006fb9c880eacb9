/*
 * Adapts LibraryViewModel to a plain function type, so a unit-selection result can be handed to
 * anything that expects an (InputSelectUnitResultDataBundle) -> Unit callback.
 */
package de.obviza.ui.node.library

import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.presentation.viewmodel.library.LibraryViewContract
import de.obviza.shared.presentation.viewmodel.library.LibraryViewModel

internal class ChangeSelectedCardsUnitCallback(
    private val viewModel: LibraryViewModel,
) : (InputSelectUnitResultDataBundle) -> Unit {

    override fun invoke(bundle: InputSelectUnitResultDataBundle) {
        // Wraps the bundle unchanged in a ChangeSelectedCardsUnit intent.
        viewModel.obtainIntent(LibraryViewContract.Intent.ChangeSelectedCardsUnit(bundle))
    }
}
