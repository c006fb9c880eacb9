/*
 * Stores each emitted subject header in the activation view model's state; a null emission clears
 * the header, because the value is copied in unchanged.
 */
package de.obviza.shared.presentation.viewmodel.activation

import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

import kotlinx.coroutines.flow.FlowCollector

internal class SubjectHeaderDataCollector(
    private val viewModel: ActivationViewModel,
) : FlowCollector<SubjectCompactInfoModel?> {
    override suspend fun emit(value: SubjectCompactInfoModel?) {
        viewModel.updateState { copy(header = value) }
    }
}
