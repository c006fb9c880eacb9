/*
 * Decides, per role snapshot, whether an unverified teacher sees the reprofile banner and whether
 * it can be closed. Outside strict mode the banner is always shown and not closable. In strict
 * mode it is closable, and it is shown only when its stored last show time is zero or when the
 * repeat window since that time has passed.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.roles.UserRolesSnapshotModel
import kotlinx.coroutines.flow.FlowCollector

internal class TeacherReprofileBannerFlowCollector(
    private val collector: FlowCollector<LearnCenterBannerModel.TeacherReprofile?>,
    private val helper: TeacherReprofileBannerHelper
) : FlowCollector<UserRolesSnapshotModel> {

    override suspend fun emit(value: UserRolesSnapshotModel) {
        val userRoles = value

        val banner =
            if (userRoles.isUnverifiedTeacher) {
                if (userRoles.isInStrictMode) {
                    // The last show time is read from the banner data manager under
                    // TEACHER_REPROFILE; this class never writes it.
                    val lastShownTime = helper.bannerDataManager.getLastShowTime(LearnCenterBannerId.TEACHER_REPROFILE)
                    val timeRepeatIn = helper.dateTimeManager.getDateTimeUnitInMillis(
                        dateTimeUnit = DateTimeUnit.DAY,
                        value = TeacherReprofileBannerHelper.REPEAT_IN
                    )
                    val timeRepeatInMillis: Long = timeRepeatIn
                    // A last show time of 0 means the banner was never shown
                    val isBannerShown = lastShownTime == 0L
                    val lastShownMillis = helper.dateTimeManager.currentTimeInMillis() - lastShownTime
                    // Example: if the banner was last shown 10 days ago, the elapsed time is below
                    // the 30-day window and the result is null. At 30 days or more it is shown
                    // again.
                    if (isBannerShown || (lastShownMillis >= timeRepeatInMillis)) {
                        LearnCenterBannerModel.TeacherReprofile(
                            closable = true
                        )
                    } else {
                        null
                    }
                } else {
                    LearnCenterBannerModel.TeacherReprofile(
                        closable = false
                    )
                }
            } else {
                // Users who are not unverified teachers always get null.
                null
            }

        collector.emit(banner)
    }

}
