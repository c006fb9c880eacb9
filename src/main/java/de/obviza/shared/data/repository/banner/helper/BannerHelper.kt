/*
 * One banner source: a flow emitting its model, or null when hidden, and an optional data bundle.
 */
package de.obviza.shared.data.repository.banner.helper

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel

import kotlinx.coroutines.flow.Flow

interface BannerHelper {

    fun getBannerFlow(): Flow<LearnCenterBannerModel?>

    fun getDataBundle(): DataBundle?

}
