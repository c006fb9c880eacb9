/*
 * Switches the books search to another country, records it through the interactor, resets the
 * filters tied to the old country and reloads the list data, then the filters.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookssearch

import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.res.ImageRes

private suspend fun ShopBooksSearchViewModel.applyCountryFilter(countryFilter: ShopCountryFilterModel) {
    // Returns early only when the same country is picked again and isFiltersDataChanged reports no
    // change.
    if (countryFilter.codeValue.code == state.countryIdFilter) {
        if (!isFiltersDataChanged()) {
            return
        }
    }
    shopBooksSearchSelectCountryFilterSetInteractor.exec(countryFilter).onSuccess { countryIdFilter ->
        updateState {
            // A new country clears every other filter and its cover image.
            copy(
                countryIdFilter = countryIdFilter.code,
                languageIdFilter = null,
                publisherIdFilter = null,
                schoolIdFilter = -1,
                languageCoverImageUrl = ImageRes.Empty,
                publisherCoverImageUrl = ImageRes.Empty,
            )
        }
        // Filters reload only after the list loads successfully.
        downloadListData(countryIdChanged = true).onSuccess {
            downloadFilters()
        }
    }
}
