/*
 * Declares the basket summary contract, keyed by an in-app id. Packages load together with
 * optional book details and are then watched for that id through a flow. Selecting a subscription
 * and proceeding go through Result calls, while purchase status and additional info are exposed as
 * flows.
 */
package de.obviza.shared.domain.data_store.basket

import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageHeaderBlockModel
import de.obviza.shared.domain.model.basket.PackagesAndPricesModel
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface BasketSummaryDataStore {
    suspend fun getFeaturesListInfoComponentDataBundle(): Result<DataBundle>

    suspend fun getOnboardingAGBDataBundle(actionId: String): Result<OnboardingAGBDataBundle>

    /**
     * Both halves of the pair are nullable, so a successful load may carry no book details or no
     * header block.
     */
    suspend fun loadPackagesDataWithBookDetails(inAppId: String, accentColor: Int): Result<Pair<ShopBookDetailsModel?, PackageHeaderBlockModel?>>
    fun getPackagesDataFlow(inAppId: String): Flow<PackagesAndPricesModel>
    /**
     * Both subscription ids are nullable, so callers may pass no current or no new selection.
     */
    suspend fun selectSubscription(
        inAppId: String,
        bookDetails: ShopBookDetailsModel?,
        activeSubscriptionId: String?,
        newSubscriptionId: String?,
    ): Result<Unit>

    fun getPurchaseStatusFlow(): Flow<DataBundle>
    suspend fun proceedButtonAction(inAppId: String, selectedSubscriptionId: String): Result<Unit>

    /**
     * Each emission pairs the additional info with the action button's text.
     */
    fun getAdditionInformationFlow(): Flow<Pair<PackageAdditionalInfoModel?, TextRes>>
}
