package de.obviza.ui.node.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BackgroundContainer
import de.obviza.ui.composable.BodySmallSoftText
import de.obviza.ui.composable.BodySmallText
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.LearningMaterialImage
import de.obviza.ui.composable.TitleText
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen

/**
 * Composables for the shop book search screen: skip button, result rows and the filter sheets.
 */
class ShopBooksSearchNode : Node() {

    // ─── Skip Button ───────────────────────────────────────────────────────

    @Composable
    internal fun SkipButton(
        modifier: Modifier = Modifier,
        onClick: () -> Unit,
    ) {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            ButtonThird(
                modifier = Modifier
                    .padding(vertical = Dimen.padding4)
                    .fillMaxWidth(),
                text = TextRes.ShopBooksSearchBookBtnSkip,
                onClick = onClick,
            )
        }
    }

    // ─── List Item ─────────────────────────────────────────────────────────

    @Composable
    internal fun ListItem(
        model: ShopBookSetModel,
        onClick: (ShopBookSetModel) -> Unit,
    ) {
        ForegroundContainer(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // This resolves to the material3 ListItem through its named slot parameters, not to
            // this method, so keep those names when editing the call.
            ListItem(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onClick(model) },
                leadingContent = {
                    LearningMaterialImage(
                        learningMaterialImageId = model.images.firstOrNull(),
                        shape = CircleShape,
                    )
                },
                headlineContent = {
                    TitleText(text = model.title)
                },
                supportingContent = {
                    BodySmallSoftText(text = model.subTitle)
                },
                trailingContent = {
                    BodySmallText(
                        text = model.price.toPriceString() + "\n" + model.seShopPrice.toPriceString(),
                        textAlign = TextAlign.End,
                    )
                },
            )
        }
    }

    // ─── Bottom Sheets ─────────────────────────────────────────────────────

    @Composable
    private fun SheetContent(
        // Index of the filter list to show
        selectedListType: Int,
        selectedLanguageFilters: String,
        selectedPublisherFilters: String,
        selectedSchoolId: Int?,
        filtersLanguage: List<ShopLanguageFilterModel>,
        filtersPublisher: List<ShopPublisherFilterModel>,
        filtersSchool: List<ShopSchoolFilterModel>,
        onLanguageFilterSelected: (ShopLanguageFilterModel) -> Unit,
        onPublisherFilterSelected: (ShopPublisherFilterModel) -> Unit,
        onSchoolFilterSelected: (ShopSchoolFilterModel) -> Unit,
    ) {
        BackgroundContainer {
            // Only 0 and 1 are matched explicitly; every other value, including negatives, shows
            // the school list.
            when (selectedListType) {
                0 -> LanguageFilterList(
                    selectedLanguageFilters = selectedLanguageFilters,
                    filters = filtersLanguage,
                    onItemClicked = onLanguageFilterSelected
                )

                1 -> PublisherFilterList(
                    selectedPublisherFilters,
                    filtersPublisher,
                    onPublisherFilterSelected
                )

                else -> SchoolFilterList(
                    selectedSchoolId,
                    filtersSchool,
                    onSchoolFilterSelected
                )
            }
        }
    }

    /**
     * Shows the language filters in a grid; the selected-filter string is handed to every item
     * unchanged.
     */
    @Composable
    internal fun LanguageFilterList(
        selectedLanguageFilters: String,
        filters: List<ShopLanguageFilterModel>,
        onItemClicked: (ShopLanguageFilterModel) -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Always three columns whatever the width, with padding3 between rows and padding2
            // between columns.
            LazyVerticalGrid(
                GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            ) {
                // Keys must be unique in a lazy grid; two filters with the same id make Compose
                // throw. Stable ids also keep each item's state when the list reorders.
                items(
                    filters,
                    key = { filter -> filter.id }
                ) { filter ->
                    LanguageFilterItem(filter, selectedLanguageFilters, onItemClicked)
                }
            }
        }
    }

}
