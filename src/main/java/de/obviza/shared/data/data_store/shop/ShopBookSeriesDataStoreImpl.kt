/*
 * Builds book-set data for the domain layer. A set is fetched from the remote data manager, then
 * passed to the mapper with its in-app product ids, billing callbacks for products and local
 * prices, and a flag from the current user's settings, role and free-content count. The billing
 * manager is released once mapping succeeds. Both public methods return failures as Result through
 * runCatching.
 */
package de.obviza.shared.data.data_store.shop

import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.extension.enum_.getByCountryCode
import de.obviza.shared.data.mapper.shop.ShopBookSetDetailedInfoModelMapper
import de.obviza.shared.data.net.app.dto.response.shop.BookDetailedInfo
import de.obviza.shared.domain.data_store.shop.ShopBookSeriesDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle

class ShopBookSeriesDataStoreImpl constructor(
    private val appSettingsManager: AppSettingsManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val userDataManager: UserDataManager,
    private val shopRemoteDataManager: ShopRemoteDataManager,
    private val shopBookSetDetailModelMapper: ShopBookSetDetailedInfoModelMapper,
    val billingManager: BillingManager
) : ShopBookSeriesDataStore {

    /**
     * Loads the detailed info of a book set, by its [bookSetUrl] if given, otherwise by [bookSetId] and [countryFilterCode]
     */
    override suspend fun loadBookSeriesListData(
        bookSetId:Int,
        bookSetUrl: String?,
        countryFilterCode: String?,
    ): Result<ShopBookSetDetailedInfoModel> = runCatching {

        // A null or blank URL also takes the id path. The response data is cast to
        // BookDetailedInfo, so any other type throws and becomes a failed Result.
        val dto =  if (bookSetUrl.isNullOrBlank()) {
            val countryCode = ShopCountryFilterModel.CountryFilterCode.getByCountryCode(countryFilterCode)
            shopRemoteDataManager.getBookSetDetailInfo(countryCode.code, bookSetId)
        } else {
            shopRemoteDataManager.searchBookSetDetailInfoByBookSetUrl(bookSetUrl)
        }.data as BookDetailedInfo

        // non-empty in-app product ids of all articles in the book set
        shopBookSetDetailModelMapper.toModel(
            dto.articles.flatMap { it.inAppIds }.filter { it.isNotEmpty() },
            {billingManager.retrieveProducts(it)},
            dto,
            { currencyCode, amount, fractionDigits -> billingManager.getFormattedLocalCurrencyPrice(currencyCode, amount, fractionDigits, false).removeSuffix(".")},
            isNotInSelectMode()
        ).let{
            // Reached only after toModel has returned a model. The model then becomes the
            // successful result.
            billingManager.release()
            return@runCatching it
        }
    }

    /**
     * Creates the data bundle for the shop book details screen without loading anything from the backend.
     */
    override suspend fun getShopBookDetailsDataBundle(
        bookSetBookInfo: ShopBookSetBookInfoModel,
        bookSetId: Int,
        bookCountryIdFilter: String?,
        userRole: UserRole?,
    ): Result<ShopBookDetailsDataBundle> = runCatching {
        // No remote call is made. The book id comes from bookSetBookInfo, the other values come
        // straight from the arguments, and the last field is left null.
        ShopBookDetailsDataBundle(
            bookSetId,
            bookSetBookInfo.id,
            bookCountryIdFilter,
            userRole,
            null
        )
    }


    /**
     * True only when currentUserId is non-null, strict mode is off and that user's free-content
     * count is exactly 0. For example, id 5, not strict, count 0 gives true, while count 2 gives
     * false.
     */
    private fun isNotInSelectMode(): Boolean {
        val currentUserId = appSettingsManager.currentUserId
        val isInStrictMode = userRoleDataManager.isInStrictMode()
        // The null check short-circuits, so the free-content count is only queried for a present
        // user id.
        val hasNoFreeContent = currentUserId != null && userDataManager.getUserFreeContentCount(currentUserId) == 0
        return currentUserId != null
                && !isInStrictMode
                && hasNoFreeContent
    }
}
