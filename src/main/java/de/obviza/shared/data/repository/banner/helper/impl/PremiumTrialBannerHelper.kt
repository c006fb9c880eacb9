/*
 * Supplies the premium-trial banner. getBannerFlow wires the role snapshot stream into a
 * PremiumTrialBannerFlow that reads this helper's managers, and getDataBundle returns a
 * packages-and-prices bundle.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import kotlinx.coroutines.flow.Flow

class PremiumTrialBannerHelper(
    internal val userDataManager: UserDataManager,
    internal val dateTimeManager: DateTimeManager,
    internal val appSettingsManager: AppSettingsManager,
    private val userRoleDataManager: UserRoleDataManager,
) : BannerHelper {

    /**
     * Each call builds a new flow around a fresh getRolesFlow result; the per-snapshot work
     * happens only when that flow is collected.
     */
    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> =
        PremiumTrialBannerFlow(
            upstream = userRoleDataManager.getRolesFlow(),
            helper = this
        )

    override fun getDataBundle(): DataBundle =
        PackagesAndPricesDataBundle(null)

}
