/*
 * Stores each emitted compact subject info model as the screen header, replacing the previous one.
 */
package de.obviza.shared.presentation.viewmodel.library

import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

import kotlinx.coroutines.flow.FlowCollector

/** [LibraryViewModel]'s lambda implementation */
internal class SubjectHeaderDataCollector(
    private val viewModel: LibraryViewModel
) : FlowCollector<SubjectCompactInfoModel> {

    override suspend fun emit(value: SubjectCompactInfoModel) {
        // Only the header changes; copy keeps all other state fields as they were.
        viewModel.updateState {
            copy(
                header = value
            )
        }
    }
}
