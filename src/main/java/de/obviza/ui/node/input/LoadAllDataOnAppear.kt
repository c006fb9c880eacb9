/*
 * Sends the LoadAllData intent to the view model, and every call sends it again.
 */
package de.obviza.ui.node.input

import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewContract
import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewModel

internal fun loadAllDataOnAppear(viewModel: InputHomeViewModel) {
    viewModel.obtainIntent(InputHomeViewContract.Intent.LoadAllData)
}
