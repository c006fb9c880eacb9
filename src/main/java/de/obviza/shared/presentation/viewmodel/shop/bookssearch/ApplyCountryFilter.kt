package de.obviza.shared.presentation.viewmodel.shop.bookssearch

import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.res.ImageRes

private suspend fun ShopBooksSearchViewModel.applyCountryFilter(countryFilter: ShopCountryFilterModel) {
    // Reselecting the current country is skipped only when no other filter has changed.
    if (countryFilter.codeValue.code == state.countryIdFilter) {
        if (!isFiltersDataChanged()) {
            return
        }
    }
    shopBooksSearchSelectCountryFilterSetInteractor.exec(countryFilter).onSuccess { countryIdFilter ->
        updateState {
            // A new country clears every other filter and the paging; -1 marks page and total as
            // not yet known.
            copy(
                firstDownload = true,
                loadingMore = false,
                refreshing = false,
                allItemsLoaded = false,
                categoryFilter = null,
                countryIdFilter = countryIdFilter.code,
                statusFilter = null,
                authorFilter = null,
                languageFilterRes = ImageRes.empty,
                workTypeFilter = null,
                countryFilterRes = ImageRes.empty,
                currentPage = -1,
                totalCount = -1
            )
        }
        // Filters are refreshed only after the list download succeeds.
        downloadListData(loadMore = true).onSuccess {
            downloadFilters()
        }
    }
}
