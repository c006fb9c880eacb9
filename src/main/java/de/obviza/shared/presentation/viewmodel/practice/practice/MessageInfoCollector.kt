/*
 * Turns each emitted bundle into a ShowMessage action; only the bundle's message is passed on, and
 * anything else in it is ignored.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import kotlinx.coroutines.flow.FlowCollector

internal class MessageInfoCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<MessageInfoDataBundle> {
    override suspend fun emit(value: MessageInfoDataBundle) {
        viewModel.emitAction(PracticeViewContract.Action.ShowMessage(value.message))
    }
}
