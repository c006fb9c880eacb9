/*
 * Declares the packages and prices contract, which has no in-app id and no book details. Packages
 * load with an optional preselected subscription id and are then watched through a flow. Purchase
 * status and additional info are offered as further flows.
 */
package de.obviza.shared.domain.data_store.basket

import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.basket.bundle.PackageBasketPlusFeaturesComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackageSubscriptionComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface PackagesAndPricesDataStore {
    suspend fun getFeaturesListInfoComponentDataBundle(): Result<PackageBasketPlusFeaturesComponentDataBundle>

    suspend fun getOnboardingAGBDataBundle(actionId: String): Result<OnboardingAGBDataBundle>

    /**
     * A successful load may still hold a null component bundle.
     */
    suspend fun loadPackagesData(preselectedSubscriptionId: String?, accentColor: Int): Result<PackageSubscriptionComponentDataBundle?>
    fun getPackagesDataFlow(): Flow<PackagesAndPricesModel>

    /**
     * Here the new subscription id is required, unlike in the basket summary store.
     */
    suspend fun selectSubscription(
        activeSubscriptionId: String?,
        newSubscriptionId: String,
    ): Result<Unit>

    fun getPurchaseStatusFlow(): Flow<DataBundle>
    suspend fun proceedButtonAction(selectedSubscriptionId: String?): Result<Unit>

    fun getAdditionInformationFlow(): Flow<Pair<PackageAdditionalInfoModel?, TextRes>>
}
