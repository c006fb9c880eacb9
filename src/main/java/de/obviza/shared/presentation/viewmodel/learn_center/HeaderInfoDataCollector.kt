/*
 * Collects header models from a flow and writes each into the view model's state as
 * learnCenterHeader, leaving other fields unchanged.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.domain.model.learn_center.LearnCenterHeaderModel

import kotlinx.coroutines.flow.FlowCollector

internal class HeaderInfoDataCollector(
    private val viewModel: LearnCenterViewModel
) : FlowCollector<LearnCenterHeaderModel> {

    override suspend fun emit(model: LearnCenterHeaderModel) {
        viewModel.updateState { copy(learnCenterHeader = model) }
    }
}
