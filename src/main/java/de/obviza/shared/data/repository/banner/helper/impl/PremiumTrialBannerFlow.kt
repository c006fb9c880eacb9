/*
 * Turns a stream of role snapshots into a stream of optional premium-trial banners. Nothing runs
 * until collect is called, and each collect subscribes to the upstream anew, routing every
 * snapshot through a PremiumTrialBannerFlowCollector.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.roles.UserRolesSnapshotModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PremiumTrialBannerFlow(
    private val upstream: Flow<UserRolesSnapshotModel>,
    private val helper: PremiumTrialBannerHelper
) : Flow<LearnCenterBannerModel.PremiumTrial?> {

    override suspend fun collect(collector: FlowCollector<LearnCenterBannerModel.PremiumTrial?>) {
        upstream.collect(
            collector = PremiumTrialBannerFlowCollector(
                collector = collector,
                helper = helper
            )
        )
    }

}
