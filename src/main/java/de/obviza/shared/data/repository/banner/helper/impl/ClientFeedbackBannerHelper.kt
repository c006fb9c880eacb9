/*
 * Emits the client feedback banner once per collection, unless the filter drops it. It passes when
 * the banner has never been shown or at least REPEAT_IN days have passed since the last showing.
 * The time check runs when the flow is collected, not when getBannerFlow is called. The bundle
 * carries a feedback link built for the current user, wrapped for an external web browser.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.data_manager.client_feedback.ClientFeedbackDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf

class ClientFeedbackBannerHelper(
    private val bannerDataManager: BannerDataManager,
    private val dateTimeManager: DateTimeManager,
    private val clientFeedbackDataManager: ClientFeedbackDataManager,
    private val appSettingsManager: AppSettingsManager
) : BannerHelper {

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> {
        // When the filter rejects the value, the flow completes without emitting anything, rather
        // than emitting null as the role-based helpers do.
        return flowOf(LearnCenterBannerModel.ClientFeedback).filter {
            val lastShowTime = bannerDataManager.getLastShowTime(LearnCenterBannerId.CLIENT_FEEDBACK)
            val repeatInMillis = dateTimeManager.getDateTimeUnitInMillis(
                DateTimeUnit.DAY, REPEAT_IN
            )
            val isFirstShow = lastShowTime == 0L
            val shouldShow = dateTimeManager.currentTimeInMillis() - lastShowTime >= repeatInMillis
            // Taking a day as 86,400,000 ms, REPEAT_IN 3 gives 259,200,000 ms. A show 200,000,000
            // ms ago is rejected, and one 260,000,000 ms ago passes.
            isFirstShow || shouldShow
        }
    }

    /**
     * The user id is read when the bundle is built, not when the banner flow was evaluated.
     */
    override fun getDataBundle(): DataBundle {
        return ExternalWebBrowserDataBundle(
            url = clientFeedbackDataManager.getClientFeedbackLink(appSettingsManager.requireCurrentUserId())
        )
    }

    companion object {
        private const val REPEAT_IN = 3L
    }

}
