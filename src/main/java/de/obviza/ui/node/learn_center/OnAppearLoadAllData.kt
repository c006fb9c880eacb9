package de.obviza.ui.node.learn_center

import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewContract
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewModel

// Requests all learn center data once the screen appears.
internal fun onAppearLoadAllData(viewModel: LearnCenterViewModel) {
    // The view model handles the intent; this function only forwards it.
    viewModel.obtainIntent(LearnCenterViewContract.Intent.LoadAllData)
}
