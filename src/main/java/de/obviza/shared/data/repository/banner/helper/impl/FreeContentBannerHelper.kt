/*
 * Streams a free content banner for the current user: each count above zero from the user data
 * manager becomes a FreeContent banner carrying that count, and any other count becomes null to
 * clear it.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FreeContentBannerHelper(
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
) : BannerHelper {

    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> = flow {
        // With no current user id the flow completes without emitting anything, not even null.
        val studentId = appSettingsManager.getCurrentUserId() ?: return@flow

        userDataManager.getUserFreeContentCountFlow(studentId).collect { freeContent ->
            if (freeContent > 0) {
                emit(LearnCenterBannerModel.FreeContent(freeContent))
            } else {
                emit(null)
            }
        }
    }

    override fun getDataBundle(): DataBundle {
        // The bundle is fixed, with all five arguments null, and does not depend on the count.
        return ShopBooksSearchDataBundle(null, null, null, null, null)
    }
}
