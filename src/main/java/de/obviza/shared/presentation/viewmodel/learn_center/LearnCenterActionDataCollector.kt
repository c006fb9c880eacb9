/*
 * Stores each action model a collected flow emits in the view model's state under
 * learnCenterAction, while copy keeps other fields as they are.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.domain.model.learn_center.LearnCenterActionModel

import kotlinx.coroutines.flow.FlowCollector

internal class LearnCenterActionDataCollector(
    private val viewModel: LearnCenterViewModel
) : FlowCollector<LearnCenterActionModel> {

    override suspend fun emit(model: LearnCenterActionModel) {
        viewModel.updateState { copy(learnCenterAction = model) }
    }
}
