/*
 * Maps each DataBundle from a card-operation flow onto the library screen state. A
 * blocking-loading bundle is stored as the dialog bundle, and any other bundle clears it. A
 * message bundle also clears the dialog and then emits a ShowMessage action with its message.
 */
package de.obviza.shared.presentation.viewmodel.library

import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle

import kotlinx.coroutines.flow.FlowCollector

/**
 * [LibraryViewModel]'s lambda implementation
 */
internal class CardOperationUpdateCollector(
    private val viewModel: LibraryViewModel
) : FlowCollector<DataBundle> {

    override suspend fun emit(value: DataBundle) {
        when(value) {
            is BlockingLoadingComponentBundle -> viewModel.updateState {
                copy(
                    blockingLoadingDialogBundle = value
                )
            }
            is MessageInfoDataBundle -> {
                // The dialog is cleared in state before the ShowMessage action is emitted, so the
                // action always follows the state update.
                viewModel.updateState {
                    copy(
                        blockingLoadingDialogBundle = null
                    )
                }
                viewModel.emitAction(LibraryViewContract.Action.ShowMessage(value.message))
            }
            else -> viewModel.updateState {
                // Any other bundle type ends the blocking phase without showing a message.
                copy(
                    blockingLoadingDialogBundle = null
                )
            }
        }
    }
}
