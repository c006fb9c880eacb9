/*
 * Adapts role snapshots into optional teacher-reprofile banners. Each collect subscribes to the
 * upstream again and hands every snapshot to a TeacherReprofileBannerFlowCollector, which emits
 * one value downstream per snapshot.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.roles.UserRolesSnapshotModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TeacherReprofileBannerFlow(
    private val upstream: Flow<UserRolesSnapshotModel>,
    private val helper: TeacherReprofileBannerHelper
) : Flow<LearnCenterBannerModel.TeacherReprofile?> {

    override suspend fun collect(collector: FlowCollector<LearnCenterBannerModel.TeacherReprofile?>) {
        upstream.collect(
            collector = TeacherReprofileBannerFlowCollector(
                collector = collector,
                helper = helper
            )
        )
    }

}
