/*
 * Fallback banner source with no conditions: its flow emits the Default banner once and completes,
 * and it supplies no data bundle.
 */
package de.obviza.shared.data.repository.banner.helper.impl

import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class DefaultBannerHelper : BannerHelper {
    override fun getBannerFlow(): Flow<LearnCenterBannerModel?> = flowOf(LearnCenterBannerModel.Default)

    override fun getDataBundle(): DataBundle? = null

}
