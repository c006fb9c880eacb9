/*
 * Keeps the view model's metadata state in step with a flow by storing each emitted metadata
 * value.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import kotlinx.coroutines.flow.FlowCollector

internal class MetadataCollector(
    private val viewModel: MemorizingViewModel
) : FlowCollector<MemorizingMetadataModel> {

    override suspend fun emit(value: MemorizingMetadataModel) {
        // The copy replaces only metadata and leaves the other state fields as they were.
        viewModel.updateState { copy(metadata = value) }
    }
}
