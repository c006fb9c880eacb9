/*
 * Writes each user model a collected flow emits into the view model's state as learnCenterUser,
 * copying every other field unchanged.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.domain.model.learn_center.LearnCenterUserModel

import kotlinx.coroutines.flow.FlowCollector

internal class UserInfoDataCollector(
    private val viewModel: LearnCenterViewModel
) : FlowCollector<LearnCenterUserModel> {

    override suspend fun emit(model: LearnCenterUserModel) {
        viewModel.updateState { copy(learnCenterUser = model) }
    }
}
