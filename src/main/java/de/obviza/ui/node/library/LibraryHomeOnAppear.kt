package de.obviza.ui.node.library

import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewContract
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewModel

/**
 * This function is used to load data when the screen appears.
 * It is called in [LibraryHomeNode].
 */
internal fun loadLibraryHomeOnAppear(
    viewModel: LibraryHomeViewModel
) {
    // Every call sends LoadAllData again; nothing here skips the request when data is already
    // loaded.
    viewModel.obtainIntent(LibraryHomeViewContract.Intent.LoadAllData)
}
