/*
 * Picks which filter list the sheet body shows from the selected chip index: 0 shows languages, 1
 * publishers and 2 schools. Each list gets its current filter value and its click callback from
 * the constructor, and the drawing is delegated to the node's list composables.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel

private class SheetContentBody(
    private val selectedChipIndex: Int,
    private val node: ShopBooksSearchNode,
    private val languageIdFilter: String?,
    private val languageFilters: List<ShopLanguageFilterModel>,
    private val onLanguageFilterClick: (ShopLanguageFilterModel) -> Unit,
    private val publisherIdFilter: String?,
    private val publisherFilters: List<ShopPublisherFilterModel>,
    private val onPublisherFilterClick: (ShopPublisherFilterModel) -> Unit,
    private val schoolIdFilter: Int?,
    private val schoolFilters: List<ShopSchoolFilterModel>,
    private val onSchoolFilterClick: (ShopSchoolFilterModel) -> Unit,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // The when has no else branch, so any other index draws nothing.
        when (selectedChipIndex) {
            0 -> {
                // A null language filter becomes an empty string through orEmpty, so the list
                // always receives a non-null selection.
                node.LanguageFilterList(
                    selectedLanguageFilters = languageIdFilter.orEmpty(),
                    filters = languageFilters,
                    onItemClicked = onLanguageFilterClick
                )
            }

            1 -> {
                // The publisher filter is passed as the list's query, with null likewise turned
                // into an empty string.
                node.PublisherFilterList(
                    query = publisherIdFilter.orEmpty(),
                    publishers = publisherFilters,
                    onPublisherClick = onPublisherFilterClick
                )
            }

            2 -> {
                // Unlike the other two filters, the school id stays nullable and is passed as is.
                node.SchoolFilterList(
                    selectedId = schoolIdFilter,
                    filters = schoolFilters,
                    onItemClick = onSchoolFilterClick
                )
            }
        }
    }
}
