/*
 * Decides whether the add-email banner should appear, and re-checks this each time the user roles
 * flow emits. The banner needs all of these: a current user id, an anonymous user, a student or
 * adult role, no strict mode, and either no recorded show time or at least REPEAT_IN days since
 * the last showing. Otherwise the flow emits null. The data bundle that goes with the banner is a
 * MyEmailDataBundle.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AddEmailBannerHelper(
    private val bannerDataManager: BannerDataManager,
    private val dateTimeManager: DateTimeManager,
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userRoleDataManager: UserRoleDataManager
) : BannerHelper {

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> {
        return userRoleDataManager.getRolesFlow().map {
            // The user id is read inside the map, so each roles emission sees the current value,
            // and having no user id yields null instead of a banner.
            val userId = appSettingsManager.getCurrentUserId()
            if (userId == null) {
                null
            } else {
                val isAnonymousUser = userDataManager.isAnonymousUser(userId)
                val lastShowTime = bannerDataManager.getLastShowTime(LearnCenterBannerId.ADD_MAIL)
                // A last show time of 0 means the banner has never been shown. Otherwise, taking a
                // day as 86,400,000 ms with REPEAT_IN 5, it returns once 432,000,000 ms have
                // passed.
                val shouldShowByTime =
                    lastShowTime == 0L || dateTimeManager.currentTimeInMillis() - lastShowTime >= dateTimeManager.getDateTimeUnitInMillis(
                        DateTimeUnit.DAY, REPEAT_IN
                    )
                val isRequiredRole = it.isStudent || it.isAdult
                if (shouldShowByTime && isRequiredRole && isAnonymousUser && !it.isInStrictMode) {
                    LearnCenterBannerModel.AddMail
                } else {
                    null
                }
            }
        }
    }

    override fun getDataBundle(): DataBundle? = MyEmailDataBundle()

    companion object {
        // Days to wait between showings.
        private const val REPEAT_IN = 5L

    }
}
