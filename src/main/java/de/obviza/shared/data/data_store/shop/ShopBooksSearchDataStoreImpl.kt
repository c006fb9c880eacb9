/*
 * Implements the shop's book-search data store on top of a remote data manager, a set of mappers,
 * app settings, user roles and analytics. Every search goes through a private helper that calls
 * the remote manager and maps each raw entry to a ShopBookSetModel. The public search method
 * reuses that helper for the primary country and then for each fallback country. Country filters
 * come from a fixed in-memory list, and choosing one writes its code into app settings, which is
 * the only setting the class writes. Most public methods catch any Throwable and hand it back as a
 * failed Result, so callers handle errors through Result rather than through exceptions.
 */
package de.obviza.shared.data.data_store.shop

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.mapper.shop.ShopBookSetMarketMetadataMapper
import de.obviza.shared.data.mapper.shop.ShopBookSetModelMapper
import de.obviza.shared.data.mapper.shop.ShopLanguageFilterModelMapper
import de.obviza.shared.data.mapper.shop.ShopPublisherFilterModelMapper
import de.obviza.shared.data.mapper.shop.ShopSchoolFilterModelMapper
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Keeps no mutable fields of its own; every dependency is injected through the constructor and
 * used per call.
 */
class ShopBooksSearchDataStoreImpl(
    private val appSettingsManager: AppSettingsManager,
    private val shopRemoteDataManager: ShopRemoteDataManager,
    private val shopBookSetModelMapper: ShopBookSetModelMapper,
    private val shopLanguageModelMapper: ShopLanguageFilterModelMapper,
    private val shopPublisherModelMapper: ShopPublisherFilterModelMapper,
    private val shopSchoolModelMapper: ShopSchoolFilterModelMapper,
    private val shopBookSetMarketMetadataMapper: ShopBookSetMarketMetadataMapper,
    private val resourcesManager: ResourcesManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
    private val userRoleDataManager: UserRoleDataManager
) : ShopBooksSearchDataStore {

    /**
     * Builds the same two entries on every call without a remote request, with the DE entry first
     * and the AT entry second.
     */
    override suspend fun getCountryFilters(): List<ShopCountryFilterModel> {
        return getCountryFiltersData()
    }

    /**
     * Persists the chosen filter's code before returning its enum value, so if writing the setting
     * throws, the caller gets a failure instead of a code.
     */
    override suspend fun selectCountryFilter(countryFilter: ShopCountryFilterModel): Result<ShopCountryFilterModel.CountryFilterCode> {
        try {
            updateShopCountryFilterCodeInPrefs(countryFilter)
            return Result.success(countryFilter.codeValue)
        } catch (error: Throwable) {
            return Result.failure(error)
        }
    }

    /**
     * Retrieves a list of books according to applied filters.
     * If no books were found for the current selected country, we search the secondary countries in order.
     * As an example let's assume the current selected country filter is Germany. If no books are found for Germany
     * we will fetch them for Austria as a second, and so on. This loop stops once we find books in
     * some secondary country or we reach the end of the list (all countries were looped).
     * We return a Pair of the data containing the ShopBookSetMarketMetaData along with the actual list of books.
     */
    override suspend fun loadSearchBooksListData(
        countryIdFilter: String?,
        secondaryCountryIdFilters: List<ShopCountryFilterModel.CountryFilterCode>,
        searchQuery: String?,
        languageIdFilter: String?,
        publisherIdFilter: String?,
        schoolIdFilter: Int?
    ): Result<Pair<ShopBookSetMarketMetaData?, List<ShopBookSetModel>>> {
        try {
            // The viewed-shop event is sent on every load, before any search runs. Because it sits
            // inside the try, an exception while sending fails the whole load.
            analyticsManager.sendEvent(amplitudeEventProvider.getViewedShopEvent())
            // Stays null unless a secondary country supplied the results. A non-empty primary
            // search and an all-empty outcome both return null metadata.
            var countryShopDataFilter: ShopBookSetMarketMetaData? = null
            var shopBooksSearchList = getSearchBooksList(
                countryIdFilter = countryIdFilter,
                searchQuery = searchQuery,
                languageIdFilter = languageIdFilter,
                publisherIdFilter = publisherIdFilter,
                schoolIdFilter = schoolIdFilter
            )
            // Only an empty primary result triggers the fallback. If the secondary list is empty,
            // the loop does not run and the empty primary list is returned.
            if (shopBooksSearchList.isEmpty()) {
                for (secondaryCountry in secondaryCountryIdFilters) {
                    shopBooksSearchList = getSearchBooksList(
                        countryIdFilter = secondaryCountry.code,
                        searchQuery = searchQuery,
                        languageIdFilter = languageIdFilter,
                        publisherIdFilter = publisherIdFilter,
                        schoolIdFilter = schoolIdFilter
                    )
                    // Example: the primary DE search yields nothing and AT returns 3 books, so the
                    // metadata is built with resultsCount 3 and AT's code as the secondary filter.
                    // If every secondary search is also empty, the last empty list is returned
                    // with null metadata.
                    if (shopBooksSearchList.isNotEmpty()) {
                        countryShopDataFilter = shopBookSetMarketMetadataMapper.toModel(
                            resultsCount = shopBooksSearchList.size,
                            primaryCountryIdFilter = countryIdFilter.orEmpty(),
                            secondaryCountryIdFilter = secondaryCountry.code
                        )
                        // Stops at the first non-empty country, so later countries are never
                        // requested and their results never replace this one.
                        break
                    }
                }
            }
            return Result.success(Pair(countryShopDataFilter, shopBooksSearchList))
        } catch (error: Throwable) {
            return Result.failure(error)
        }
    }

    private suspend fun getSearchBooksList(
        countryIdFilter: String?,
        searchQuery: String?,
        languageIdFilter: String?,
        publisherIdFilter: String?,
        schoolIdFilter: Int?
    ): List<ShopBookSetModel> {
        // Forwards all filters unchanged, including nulls. Each raw entry in data is mapped on its
        // own, which keeps the order of the response.
        return shopRemoteDataManager.getSearchBooksList(
            countryIdFilter = countryIdFilter,
            searchQuery = searchQuery,
            languageIdFilter = languageIdFilter,
            publisherIdFilter = publisherIdFilter,
            schoolIdFilter = schoolIdFilter
        ).data.map { shopBookSetModelMapper.toModel(it) }
    }

    override suspend fun getFilters(
        countryIdFilter: String?
    ): Result<Triple<List<ShopLanguageFilterModel>, List<ShopPublisherFilterModel>, List<ShopSchoolFilterModel>>> {
        try {
            // A single remote call supplies all three filter groups, so any failure in it or in a
            // mapper fails the whole Result.
            val filterData = shopRemoteDataManager.getFilters(countryIdFilter = countryIdFilter).data
            // Subjects become the language filters and targetGroups become the school filters; the
            // Triple's positions stay fixed as language, publisher, school.
            val languageFilters = filterData.subjects.map { shopLanguageModelMapper.toModel(it) }
            val publisherFilters = filterData.publishers.map { shopPublisherModelMapper.toModel(it) }
            val schoolFilters = filterData.targetGroups.map { shopSchoolModelMapper.toModel(it) }
            return Result.success(
                Triple(first = languageFilters, second = publisherFilters, third = schoolFilters)
            )
        } catch (error: Throwable) {
            return Result.failure(error)
        }
    }

    override fun getParentInfoMessage(userRole: UserRole?): Result<Any> {
        try {
            // Only the PARENT role gets the message; a null role and every other role go to the
            // else branch.
            if (userRole == UserRole.PARENT) {
                return Result.success(
                    sharedHtmlSourceCreator.fromHtml(
                        resourcesManager.getString(textRes = TextRes.ShopBooksSearchBookParentInfoDialogMessage)
                    )
                )
            } else {
                // error throws an IllegalStateException, which the catch below turns into a failed
                // Result. Non-parent callers therefore get a failure instead of an exception. The
                // success type is Any because it carries whatever fromHtml produces.
                error("User is not parent")
            }
        } catch (error: Throwable) {
            return Result.failure(error)
        }
    }

    override fun getShopBarcodeScannerDataBundle(
        isScanOnlyMode: Boolean,
        userRole: UserRole?
    ): Result<ShopBarcodeScannerDataBundle> {
        try {
            // The barcode-scan event is sent before the bundle is built. An exception while
            // sending therefore becomes a failed Result, and no bundle is returned.
            analyticsManager.sendEvent(amplitudeEventProvider.getOpenBarCodeScanEvent())
            return Result.success(
                ShopBarcodeScannerDataBundle(
                    isScanOnlyMode = isScanOnlyMode,
                    userRole = userRole
                )
            )
        } catch (error: Throwable) {
            return Result.failure(error)
        }
    }

    override suspend fun getShopAddToWishlistDataBundle(searchQuery: String?): Result<DataBundle> {
        return try {
            // Roles are fetched again on each call, so a change to strict mode takes effect the
            // next time this runs.
            val roles = userRoleDataManager.getRoles()
            // In strict mode the wishlist bundle is replaced by a message bundle about restricted
            // functionality. Callers must check the concrete DataBundle subtype to tell the two
            // outcomes apart.
            val response = if (roles.isInStrictMode) MessageInfoDataBundle(
                MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT
                )
            ) else ShopAddToWishlistDataBundle(
                searchQuery = searchQuery
            )
            return Result.success(response)

        } catch (error: Throwable) {
            return Result.failure(error)
        }
    }

    private fun getCountryFiltersData(): List<ShopCountryFilterModel> {
        return listOf(
            ShopCountryFilterModel(
                title = TextRes.ShopBooksSearchCountryFilterDeDropDownMenuTitle,
                code = TextRes.ShopBooksSearchCountryFilterDeDropDownMenuCode,
                codeValue = ShopCountryFilterModel.CountryFilterCode.DE
            ),
            ShopCountryFilterModel(
                title = TextRes.ShopBooksSearchCountryFilterAtDropDownMenuTitle,
                code = TextRes.ShopBooksSearchCountryFilterAtDropDownMenuCode,
                codeValue = ShopCountryFilterModel.CountryFilterCode.AT
            )
        )
    }

    /**
     * Stores the enum's code property rather than the enum itself, so anything that reads this
     * setting back gets that code, not the enum value.
     */
    private fun updateShopCountryFilterCodeInPrefs(countryFilter: ShopCountryFilterModel) {
        appSettingsManager.shopCountryFilterCode = countryFilter.codeValue.code
    }
}
