/*
 * Feeds each banner model from a collected flow into the view model's state, replacing only the
 * banner field through copy.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel

import kotlinx.coroutines.flow.FlowCollector

internal class BannerDataCollector(
    private val viewModel: LearnCenterViewModel
) : FlowCollector<LearnCenterBannerModel> {

    override suspend fun emit(model: LearnCenterBannerModel) {
        viewModel.updateState { copy(banner = model) }
    }
}
