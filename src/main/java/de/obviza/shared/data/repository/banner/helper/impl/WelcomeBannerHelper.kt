/*
 * Supplies the welcome banner by feeding the subject data manager's count flow into a
 * WelcomeBannerFlow. userDataManager and appSettingsManager are internal so the collector can read
 * the user id and name.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import kotlinx.coroutines.flow.Flow

class WelcomeBannerHelper(
    private val subjectDataManager: SubjectDataManager,
    internal val userDataManager: UserDataManager,
    internal val appSettingsManager: AppSettingsManager
) : BannerHelper {

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> =
        WelcomeBannerFlow(
            upstream = subjectDataManager.getSubjectsCountFlow(),
            helper = this
        )

    /**
     * No data bundle accompanies this banner, unlike the premium-trial and teacher-reprofile
     * helpers.
     */
    override fun getDataBundle(): DataBundle? =
        null

}
