/*
 * Loads one shop book's details from the remote source and maps them into a domain model, wrapping
 * any exception in a failed Result. The lookup is either by book id alone or by country, book set
 * and book. The mapper receives lambdas that query store products and format local prices through
 * the billing manager, plus a flag built from the current user's id, role and free-content count.
 */
package de.obviza.shared.data.data_store.shop

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.extension.enum_.getByCountryCode
import de.obviza.shared.data.mapper.shop.ShopBookDetailsModelMapper
import de.obviza.shared.domain.data_store.shop.ShopBookDetailsDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

class ShopBookDetailsDataStoreImpl(
    private val shopRemoteDataManager: ShopRemoteDataManager,
    private val shopBookDetailsModelMapper: ShopBookDetailsModelMapper,
    private val billingManager: BillingManager,
    private val appSettingsManager: AppSettingsManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val userDataManager: UserDataManager
) : ShopBookDetailsDataStore {

    override suspend fun loadBookDetails(
        bookSetId: Int,
        bookId: Int,
        countryIdFilter: String?,
    ): Result<ShopBookDetailsModel> {
        return runCatching {
            // Without a country filter the book is looked up by its id alone
            val articleInfo = when {
                countryIdFilter.isNullOrBlank() ->
                    shopRemoteDataManager.searchBookDetailsByBookId(bookId)

                else -> shopRemoteDataManager.getBookDetails(
                    countryIdFilter,
                    bookSetId,
                    bookId,
                )
            }

            // The filter code is derived even when the filter is null or blank, so the mapper gets
            // whatever getByCountryCode yields for that case.
            val filterCode = ShopCountryFilterModel.CountryFilterCode.getByCountryCode(countryIdFilter)

            val bookDetails = shopBookDetailsModelMapper.toModel(
                countryIdFilterCode = filterCode,
                dto = articleInfo.data,
                productProvider = { billingManager.retrieveProducts(articleInfo.data.inAppIds) },
                isNotInSelectMode = isNotInSelectMode(),
                currencyPriceFormatter = { currencyCode, price, divider ->
                    billingManager
                        .getFormattedLocalCurrencyPrice(
                            currencyCode,
                            price,
                            divider,
                            false,
                        )
                        .removeSuffix(".")
                }
            )

            // Released only after toModel returns, because the product and price lambdas call into
            // billingManager while mapping.
            billingManager.release()

            bookDetails
        }
    }

    /**
     * True only for a logged-in, non-strict user whose free-content count is exactly zero; with a
     * count of 2 it returns false.
     */
    private fun isNotInSelectMode(): Boolean {
        val userId = appSettingsManager.getCurrentUserId()
        val isLoggedIn = userId != null
        val isInStrictMode = userRoleDataManager.isInStrictMode()
        // The null check short-circuits, so the count is never queried without a user.
        val hasNoFreeContent = userId != null && userDataManager.getUserFreeContentCount(userId) == 0
        return isLoggedIn && !isInStrictMode && hasNoFreeContent
    }
}
