/*
 * Emits a welcome banner with the current user's name only when that user has zero subjects. It
 * emits null for any other count or when no user id is set.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import kotlinx.coroutines.flow.FlowCollector

internal class WelcomeBannerFlowCollector(
    private val collector: FlowCollector<LearnCenterBannerModel.Welcome?>,
    private val helper: WelcomeBannerHelper
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val subjectsCount = value

        val currentUserId = helper.appSettingsManager.currentUserId
        val banner =
            if (currentUserId != null) {
                // The name is looked up before the count check, so it is read for every count
                // while a user is set.
                val name = helper.userDataManager.getUserName(currentUserId)
                if (subjectsCount == 0) LearnCenterBannerModel.Welcome(userName = name) else null
            } else {
                null
            }

        collector.emit(banner)
    }

}
