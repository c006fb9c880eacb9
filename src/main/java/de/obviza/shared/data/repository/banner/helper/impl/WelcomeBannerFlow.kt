/*
 * Adapts the subjects-count stream into optional welcome banners. Each collect subscribes to the
 * count stream and hands every count to a WelcomeBannerFlowCollector, which emits one value per
 * count.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WelcomeBannerFlow(
    private val upstream: Flow<Int>,
    private val helper: WelcomeBannerHelper
) : Flow<LearnCenterBannerModel.Welcome?> {

    override suspend fun collect(collector: FlowCollector<LearnCenterBannerModel.Welcome?>) {
        upstream.collect(
            collector = WelcomeBannerFlowCollector(
                collector = collector,
                helper = helper
            )
        )
    }

}
