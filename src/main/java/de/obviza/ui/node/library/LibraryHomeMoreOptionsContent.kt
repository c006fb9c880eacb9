/*
 * Fills the more-options bottom sheet for one subject by calling the node's
 * LibraryBottomSheetContent with bundle.subject. Each edit or delete click becomes an intent that
 * is sent to the view model, so the sheet never acts on the subject directly.
 */
package de.obviza.ui.node.library

import androidx.compose.runtime.Composable
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewContract
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewModel

internal class LibraryHomeMoreOptionsContent(
    private val node: LibraryHomeNode,
    private val bundle: LibraryHomeViewContract.MoreOptionBundle,
    private val viewModel: LibraryHomeViewModel
) {

    @Composable
    operator fun invoke() {
        // LibraryBottomSheetContent is called with the node as its receiver, so it must be reached
        // inside with(node).
        with(node) {
            // The delete callback's argument is passed into subjectId unchanged.
            LibraryBottomSheetContent(
                model = bundle.subject,
                onClickEdit = { subject ->
                    viewModel.obtainIntent(
                        LibraryHomeViewContract.Intent.ClickEditSubjectOption(
                            subject = subject
                        )
                    )
                },
                onClickDelete = { subject ->
                    viewModel.obtainIntent(
                        LibraryHomeViewContract.Intent.ClickDeleteSubjectOption(
                            subjectId = subject
                        )
                    )
                }
            )
        }
    }
}
