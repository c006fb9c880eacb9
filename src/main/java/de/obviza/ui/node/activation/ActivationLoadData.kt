/*
 * Starts loading the activation screen by sending one LoadAllData intent that carries the node's
 * subject id and mode.
 */
package de.obviza.ui.node.activation

import de.obviza.shared.presentation.viewmodel.activation.ActivationViewContract
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewModel

internal fun loadActivationData(viewModel: ActivationViewModel, node: ActivationNode) {
    viewModel.obtainIntent(
        ActivationViewContract.Intent.LoadAllData(
            subjectId = node.subjectId,
            mode = node.mode
        )
    )
}
