/*
 * Asks the My Account view model to load all its data by sending the LoadAllData intent.
 */
package de.obviza.ui.node.settings

import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewModel

fun loadAllDataOnAppear(viewModel: MyAccountViewModel) {
    viewModel.obtainIntent(MyAccountViewContract.Intent.LoadAllData)
}
