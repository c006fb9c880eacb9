/*
 * Asks the create-child-account view model to load its screen data by sending it the LoadAllData
 * intent.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.presentation.viewmodel.settings.family.create_child_account.CreateChildAccountViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.create_child_account.CreateChildAccountViewModel

internal fun loadAllChildAccountData(viewModel: CreateChildAccountViewModel) {
    viewModel.obtainIntent(CreateChildAccountViewContract.Intent.LoadAllData)
}
