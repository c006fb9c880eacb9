/*
 * Shows the finish-first-practice banner to students and adults until their first practice is
 * finished. The achievement flow is combined with the roles flow, so once both have emitted, any
 * change in either produces a new value. The bundle is a fixed message with a title, a subtitle
 * and a finish icon.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class FinishFirstPracticeBannerHelper(
    private val achievementDataManager: AchievementDataManager,
    private val userRoleDataManager: UserRoleDataManager
) : BannerHelper {

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> {
        return achievementDataManager.getFirstPracticeFinishedDataFlow().combine(
            userRoleDataManager.getRolesFlow()
        ) { isFirstPracticeFinished, roles ->
            if ((roles.isStudent || roles.isAdult) && !isFirstPracticeFinished) {
                LearnCenterBannerModel.FinishFirstPractice
            } else {
                null
            }
        }
    }

    /**
     * A new bundle is built on each call, but its content never varies.
     */
    override fun getDataBundle(): DataBundle = MessageInfoDataBundle(
        message = MessageInfo(
            title = TextRes.LearnCenterBannerFinishFirstPracticeMsgTitle,
            subtitle = TextRes.LearnCenterBannerFinishFirstPracticeMsgSubtitle,
            ico = ImageRes.IcoFinish,
            type = MessageInfo.Type.DEFAULT
        )
    )

}
