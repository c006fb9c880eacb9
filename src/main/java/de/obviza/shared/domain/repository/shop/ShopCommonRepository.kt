/*
 * Declares shop operations that all suspend and wrap their outcome in Result, so callers run them
 * from a coroutine and read success or failure from the returned value. Books arrive as a nullable
 * inAppId string or a nullable ISBN list, and the user role is nullable as well.
 */
package de.obviza.shared.domain.repository.shop

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

interface ShopCommonRepository {
    /**
     * Omitting extendedDemo passes false.
     */
    suspend fun handleSelectBook(
        inAppId: String?,
        userRole: UserRole?,
        extendedDemo: Boolean = false
    ): Result<DataBundle>

    /**
     * On success, the first element of the pair is a single filter code and the second is a list
     * of codes.
     */
    suspend fun getCountryFilterCodes(countryCodeId: String?): Result<Pair<ShopCountryFilterModel.CountryFilterCode, List<ShopCountryFilterModel.CountryFilterCode>>>
    suspend fun handleTestBook(
        inAppId: String?,
        extendedDemo: Boolean = false
    ): Result<MessageInfoDataBundle>

    suspend fun handleReserveNowBook(
        isbns: List<String>?,
        userRole: UserRole?
    ): Result<MessageInfoDataBundle>

    /**
     * Unlike handleSelectBook and handleTestBook, extendedDemo has no default here, so every
     * caller must pass it.
     */
    suspend fun getSubjectForTrial(
        inAppId: String?,
        extendedDemo: Boolean
    ): Result<MessageInfo>

    suspend fun getOnboardingCreateAccountDataBundle(
        userRole: UserRole?,
        inAppId: String?,
    ): Result<OnboardingCreateAccountDataBundle>

    suspend fun getBasketSummaryDataBundle(
        inAppId: String?,
        withResult: Boolean,
    ): Result<BasketSummaryDataBundle>

    suspend fun redeemBookForFree(
        inAppId: String?
    ): Result<MessageInfoDataBundle>
}
