/*
 * Offers the LearnToday banner at most once per day. The flow emits a single LearnToday value when
 * the banner has never been shown or a day has passed since its recorded show time, and otherwise
 * completes empty, so it never emits null.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf

class LearnTodayBannerHelper(
    private val bannerDataManager: BannerDataManager,
    private val dateTimeManager: DateTimeManager,
) : BannerHelper {

    companion object {
        /**
         * Number of days between shows, turned into milliseconds by the date time manager.
         */
        private const val REPEAT_IN = 1L
    }

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> =
        flowOf(LearnCenterBannerModel.LearnToday)
            .filter {
                // Read inside filter, so the check runs when the flow is collected, not when it is
                // built.
                val lastTimestamp = bannerDataManager.getLastShowTime(LearnCenterBannerId.LEARN_TODAY)
                val repeatIn = dateTimeManager.getDateTimeUnitInMillis(DateTimeUnit.DAY, REPEAT_IN)
                // A stored time of zero counts as never shown. Example: last shown yesterday at
                // 08:00, then at 09:00 today elapsed exceeds one day and the banner passes, while
                // at 07:00 it is dropped.
                val isFirstShow = lastTimestamp == 0L
                val elapsed = dateTimeManager.currentTimeInMillis() - lastTimestamp
                isFirstShow || elapsed >= repeatIn
            }

    override fun getDataBundle(): DataBundle = MessageInfoDataBundle(
        MessageInfo(
            title = TextRes.LearnCenterBannerLearnTodayMsgTitle,
            subtitle = TextRes.LearnCenterBannerLearnTodayMsgSubtitle,
            ico = ImageRes.IcoP6,
            type = MessageInfo.Type.DEFAULT
        )
    )
}
