/*
 * Receives each emitted subject list and writes it into view model state, replacing the previous
 * list and turning the loading flag off.
 */
package de.obviza.shared.presentation.viewmodel.input.select_subject

import de.obviza.shared.domain.model.input.InputSubjectModel

import kotlinx.coroutines.flow.FlowCollector

internal class SubjectListCollector(
    private val model: InputSelectSubjectViewModel
) : FlowCollector<List<InputSubjectModel>> {

    override suspend fun emit(value: List<InputSubjectModel>) {
        model.updateState {
            copy(loading = false, subjects = value)
        }
    }
}
