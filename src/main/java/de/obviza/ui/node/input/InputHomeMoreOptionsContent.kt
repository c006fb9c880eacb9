/*
 * Wires the subject options sheet to InputHomeViewModel through obtainIntent. Choosing edit sends
 * a ClickEditSubjectOption intent carrying the whole subject, while choosing delete sends a
 * ClickDeleteSubjectOption intent carrying only the subject id.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewContract
import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewModel

@Composable
internal fun InputHomeNode.MoreOptionsContent(
    bundle: InputHomeViewContract.MoreOptionBundle,
    viewModel: InputHomeViewModel
) {
    InputBottomSheetContent(
        subject = bundle.subject,
        onEditSubjectClick = {
            viewModel.obtainIntent(
                InputHomeViewContract.Intent.ClickEditSubjectOption(
                    it
                )
            )
        },
        onDeleteSubjectClick = {
            viewModel.obtainIntent(
                InputHomeViewContract.Intent.ClickDeleteSubjectOption(
                    it
                )
            )
        }
    )
}
