/*
 * Maps each user role update to the PremiumExpired banner or to null. Showing needs a student,
 * adult or parent role, neither premium nor trial, no strict mode, and either no recorded show
 * time or 30 days since the last show.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PremiumExpiredBannerHelper(
    private val bannerDataManager: BannerDataManager,
    private val dateTimeManager: DateTimeManager,
    private val userRoleDataManager: UserRoleDataManager,
) : BannerHelper {

    companion object {
        /**
         * Days between shows, converted to milliseconds through the date time manager.
         */
        private const val REPEAT_IN = 30L
    }

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> =
        userRoleDataManager.getRolesFlow().map { roles ->
            val lastTimestamp = bannerDataManager.getLastShowTime(LearnCenterBannerId.PREMIUM_EXPIRED)
            val repeatIn = dateTimeManager.getDateTimeUnitInMillis(DateTimeUnit.DAY, REPEAT_IN)
            // Zero means never shown. Example: a parent without premium or trial, outside strict
            // mode and last shown 31 days ago, gets the banner; at 29 days the map yields null.
            val isFirstShow = lastTimestamp == 0L
            val elapsed = dateTimeManager.currentTimeInMillis() - lastTimestamp
            val canShow = (roles.isStudent || roles.isAdult || roles.isParent) &&
                (isFirstShow || elapsed >= repeatIn) &&
                (!roles.isPremium && !roles.isTrial) &&
                !roles.isInStrictMode

            if (canShow) {
                LearnCenterBannerModel.PremiumExpired
            } else {
                null
            }
        }

    override fun getDataBundle(): DataBundle = PackagesAndPricesDataBundle(null)
}
