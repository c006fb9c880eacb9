/*
 * Routes shop actions to a country-filter data manager or a lazily created purchase operator,
 * adding the current user id where the operator needs it. Five methods wrap their work in
 * runCatching, so a null argument hit by !! or requireNotNull becomes a failed Result.
 * handleTestBook, handleSelectBook and handleReserveNowBook return the operator's Result directly.
 * handleSelectBook goes either to the purchase operator or to the onboarding bundle, depending on
 * whether a role is given.
 */
package de.obviza.shared.data.repository.shop

import de.obviza.shared.data.data_manager.shop.ShopCountryFilterDataManager
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

internal class ShopCommonRepositoryImpl(
    private val purchaseOperator: Lazy<PurchaseOperator>,
    private val appSettingsManager: AppSettingsManager,
    private val shopCountryFilterDataManager: ShopCountryFilterDataManager,
) : ShopCommonRepository {

    override suspend fun getCountryFilterCodes(
        countryCodeId: String?
    ): Result<Pair<ShopCountryFilterModel.CountryFilterCode, List<ShopCountryFilterModel.CountryFilterCode>>> =
        runCatching {
            // A null countryCodeId fails here, inside runCatching.
            shopCountryFilterDataManager.getCountryFilterCodes(countryCodeId!!)
        }

    override suspend fun redeemBookForFree(inAppId: String?): Result<MessageInfoDataBundle> =
        runCatching {
            // The purchase operator is created on the first access to the Lazy value and reused
            // afterwards.
            purchaseOperator.value.redeemBookForFree(
                inAppId = inAppId!!,
                userId = appSettingsManager.requireCurrentUserId()
            )
        }

    override suspend fun handleTestBook(
        inAppId: String?,
        extendedDemo: Boolean
    ): Result<MessageInfoDataBundle> {
        // The call sits outside runCatching, so a null inAppId throws to the caller instead of
        // yielding a failed Result.
        return purchaseOperator.value.handleTestBook(inAppId!!, extendedDemo)
    }

    override suspend fun handleSelectBook(
        inAppId: String?,
        userRole: UserRole?,
        extendedDemo: Boolean
    ): Result<DataBundle> = userRole.let {
        // A non-null role always passes requireNotNull in getOnboardingCreateAccountDataBundle,
        // and that Result widens to Result of DataBundle.
        if (it == null)
            // With no role, inAppId is passed on as it is, possibly null.
            purchaseOperator.value.handleSelectBook(
                inAppId = inAppId,
                extendedDemo = extendedDemo,
                userId = appSettingsManager.requireCurrentUserId()
            )
        else getOnboardingCreateAccountDataBundle(it, inAppId)
    }

    override suspend fun handleReserveNowBook(
        isbns: List<String>?,
        userRole: UserRole?,
    ): Result<MessageInfoDataBundle> {
        // A null isbns list throws here, outside runCatching, while userRole may stay null.
        return purchaseOperator.value.handleReserveNowBook(isbns!!, userRole)
    }

    override suspend fun getBasketSummaryDataBundle(
        inAppId: String?,
        withResult: Boolean,
    ): Result<BasketSummaryDataBundle> = runCatching {
        // The second bundle argument is always null here, and only inAppId is required.
        BasketSummaryDataBundle(
            requireNotNull(inAppId),
            null,
            withResult
        )
    }

    override suspend fun getOnboardingCreateAccountDataBundle(
        userRole: UserRole?,
        inAppId: String?
    ): Result<OnboardingCreateAccountDataBundle> = runCatching {
        OnboardingCreateAccountDataBundle(
            requireNotNull(userRole),
            inAppId
        )
    }

    override suspend fun getSubjectForTrial(
        inAppId: String?,
        extendedDemo: Boolean
    ): Result<MessageInfo> = runCatching {
        // A null inAppId becomes a failed Result before the operator is reached.
        purchaseOperator.value.getSubjectForTrial(inAppId!!, extendedDemo)
    }
}
