/*
 * Stores each emitted subject model in the practice state; a null emission is stored too, clearing
 * the previous subject data.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import kotlinx.coroutines.flow.FlowCollector

internal class SubjectDataCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<PracticeCommonSubjectModel?> {
    override suspend fun emit(value: PracticeCommonSubjectModel?) {
        viewModel.updateState {
            copy(subjectData = value)
        }
    }
}
