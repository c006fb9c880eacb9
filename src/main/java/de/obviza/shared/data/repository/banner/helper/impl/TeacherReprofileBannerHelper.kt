/*
 * Supplies the teacher-reprofile banner from the role snapshot stream, together with a profile
 * data bundle flagged as a teacher reprofile. bannerDataManager and dateTimeManager are internal
 * so the collector can read the last show time and the clock.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import kotlinx.coroutines.flow.Flow

class TeacherReprofileBannerHelper(
    internal val bannerDataManager: BannerDataManager,
    internal val dateTimeManager: DateTimeManager,
    private val userRoleDataManager: UserRoleDataManager,
) : BannerHelper {

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> =
        TeacherReprofileBannerFlow(
            upstream = userRoleDataManager.getRolesFlow(),
            helper = this
        )

    override fun getDataBundle(): DataBundle =
        ProfileDataBundle(
            isTeacherReprofile = true
        )

    /**
     * REPEAT_IN is read by the collector and passed to getDateTimeUnitInMillis as a count of DAY
     * units, so changing it changes the strict-mode repeat window.
     */
    companion object {
        // Days before the banner is shown again in strict mode
        internal const val REPEAT_IN = 30L
    }

}
