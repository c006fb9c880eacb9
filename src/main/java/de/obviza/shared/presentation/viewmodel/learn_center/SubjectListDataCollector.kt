package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel

import kotlinx.coroutines.flow.FlowCollector

internal class SubjectListDataCollector(
    private val viewModel: LearnCenterViewModel
) : FlowCollector<List<LearnCenterSubjectModel>> {

    /**
     * False binds positionally to the state's first parameter, so reordering state fields changes
     * what gets reset.
     */
    override suspend fun emit(model: List<LearnCenterSubjectModel>) {
        // The leading flag is reset to false together with the new subject list
        viewModel.updateState { copy(false, learnCenterSubjectsList = model) }
    }
}
