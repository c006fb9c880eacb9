package de.obviza.ui.node.library

import de.obviza.shared.presentation.viewmodel.library.LibraryViewContract
import de.obviza.shared.presentation.viewmodel.library.LibraryViewModel

/**
 * Loads the library data when the view appears.
 *
 * @param viewModel The view model to load the data from.
 * @param node The current node state.
 */
internal fun loadLibraryOnAppear(viewModel: LibraryViewModel, node: LibraryNode) {
    // Only node.subjectId is sent, and each call issues a fresh LoadAllData intent.
    viewModel.obtainIntent(LibraryViewContract.Intent.LoadAllData(node.subjectId))
}
