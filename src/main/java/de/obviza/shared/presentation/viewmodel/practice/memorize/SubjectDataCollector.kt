/*
 * Puts each subject value emitted by a flow into the memorizing view model's state, replacing the
 * previous one.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import kotlinx.coroutines.flow.FlowCollector

internal class SubjectDataCollector(
    private val viewModel: MemorizingViewModel
) : FlowCollector<PracticeCommonSubjectModel> {

    override suspend fun emit(value: PracticeCommonSubjectModel) {
        // Only subjectData changes here, and the other fields carry over through the copy.
        viewModel.updateState { copy(subjectData = value) }
    }
}
