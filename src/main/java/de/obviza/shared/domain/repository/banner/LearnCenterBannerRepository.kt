/*
 * Declares the learn-center banner contract: a Flow streams banner models, dismissal takes a
 * banner id, and a non-suspending Result returns one banner's data bundle.
 */
package de.obviza.shared.domain.repository.banner

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import kotlinx.coroutines.flow.Flow

interface LearnCenterBannerRepository {

    fun getLearnCenterBannerFlow(): Flow<LearnCenterBannerModel>

    fun dismissBanner(learnCenterBannerId: LearnCenterBannerId)

    fun getBannerDataBundle(bannerId: LearnCenterBannerId): Result<DataBundle>
}
