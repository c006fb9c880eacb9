/*
 * Maps each role snapshot to either a premium-trial banner carrying the remaining days or null,
 * and forwards exactly one value downstream per snapshot. It reads the current user, the
 * expiration date and the clock through the helper's managers.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.roles.UserRolesSnapshotModel
import kotlinx.coroutines.flow.FlowCollector

internal class PremiumTrialBannerFlowCollector(
    private val collector: FlowCollector<LearnCenterBannerModel.PremiumTrial?>,
    private val helper: PremiumTrialBannerHelper
) : FlowCollector<UserRolesSnapshotModel> {

    override suspend fun emit(value: UserRolesSnapshotModel) {
        val userRoles = value

        val currentUserId = helper.appSettingsManager.currentUserId
        // With no current user id every snapshot yields null, and no expiration date is looked up.
        val banner =
            if (currentUserId != null) {
                val premiumExpirationDate = helper.userDataManager.getPremiumExpirationDate(currentUserId)
                // An expiration of zero or below counts as absent, so even a trial user gets null
                // then.
                val isDateValid = premiumExpirationDate > 0
                // Days from now to the expiration are converted with toInt. They are computed
                // before the role checks, so this lookup runs for every snapshot while a user is
                // set.
                val billingDays = helper.dateTimeManager
                    .getBetweenDates(
                        dateTimeUnit = DateTimeUnit.DAY,
                        startTimeInMillis = helper.dateTimeManager.currentTimeInMillis(),
                        endTimeInMillis = premiumExpirationDate
                    )
                    .toInt()
                // Example: a student on trial who is not in strict mode and has an expiration
                // above zero gets a banner; the same user in strict mode gets null.
                if ((userRoles.isStudent || userRoles.isAdult || userRoles.isParent) &&
                    userRoles.isTrial &&
                    !userRoles.isInStrictMode &&
                    isDateValid
                ) {
                    LearnCenterBannerModel.PremiumTrial(
                        daysLeft = billingDays
                    )
                } else {
                    null
                }
            } else {
                null
            }

        collector.emit(banner)
    }

}
