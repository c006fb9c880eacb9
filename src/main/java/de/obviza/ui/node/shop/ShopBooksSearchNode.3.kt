package de.obviza.ui.node.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.ShopLanguageFilterModel
import de.obviza.shared.domain.model.shop.ShopPublisherFilterModel
import de.obviza.shared.domain.model.shop.ShopSchoolFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.InputSearch
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.keyboardAsState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

class ShopBooksSearchNode : Node() {

    /**
     * Stateless screen body: every value comes in as a parameter and every user action goes out
     * through a callback.
     */
    @Composable
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    private fun ContentView(
        books: List<ShopBookSetModel>,
        isLoading: Boolean,
        marketMetaData: ShopBookSetMarketMetaData,
        isSkipHidden: Boolean,
        isShimmering: Boolean,
        hasNoInternet: Boolean,
        hasUnknownError: Boolean,
        searchQuery: String?,
        languageIdFilter: String,
        languageIconType: ImageResType,
        publisherIdFilter: String,
        publisherIconType: ImageResType,
        schoolIdFilter: Int,
        languageFilters: List<ShopLanguageFilterModel>,
        publisherFilters: List<ShopPublisherFilterModel>,
        schoolFilters: List<ShopSchoolFilterModel>,
        selectedChipIndex: Int,
        sheetState: BottomSheetState,
        listState: LazyListState,
        title: String,
        countryFilters: List<ShopCountryFilterModel>,
        parentInfoBundle: ShopBooksSearchViewContract.ParentInfoDialogBundle?,
        onSearchChange: (String) -> Unit,
        onChipSelected: (Int) -> Unit,
        onLanguageFilterClick: (ShopLanguageFilterModel) -> Unit,
        onPublisherFilterClick: (ShopPublisherFilterModel) -> Unit,
        onSchoolFilterClick: (ShopSchoolFilterModel) -> Unit,
        onRetry: () -> Unit,
        onScanClick: () -> Unit,
        onBookClick: (ShopBookSetModel) -> Unit,
        onSkipClick: () -> Unit,
        onApplyFilters: () -> Unit,
        onInfoClick: () -> Unit,
        onBackClick: () -> Unit,
        onCountryFilterClick: (ShopCountryFilterModel) -> Unit,
        onParentInfoDismiss: () -> Unit,
        onParentInfoConfirm: () -> Unit,
    ) {
        // The dialog stays composed for as long as the bundle is non-null, so closing it depends
        // on the caller clearing the bundle in response to the callbacks.
        parentInfoBundle?.let { bundle ->
            ParentInfoDialog(
                source = bundle.message,
                onDismiss = onParentInfoDismiss,
                onConfirm = onParentInfoConfirm
            )
        }
        // A negative index means no chip is selected; the sheet then keeps whatever content it was
        // last given rather than being cleared.
        if (selectedChipIndex >= 0) {
            // This runs on every recomposition while a chip is selected, so the sheet always
            // reflects the current filter lists and selections.
            sheetState.setSheetContent(
                sheetContent = {
                    SheetContent(
                        selectedChipIndex,
                        languageIdFilter,
                        publisherIdFilter,
                        schoolIdFilter,
                        languageFilters,
                        publisherFilters,
                        schoolFilters,
                        onLanguageFilterClick,
                        onPublisherFilterClick,
                        onSchoolFilterClick
                    )
                }
            )
        }
        Column(modifier = Modifier.fillMaxSize()) {
            TopNavigationBar(
                title = title,
                countryFilters = countryFilters,
                onCountryFilterClick = onCountryFilterClick,
                onBackClick = onBackClick
            )

            // Keyed on searchQuery, so the field is reset only when the incoming query changes;
            // local typing survives other recompositions. A null query shows as an empty field.
            val queryState = remember(searchQuery) { mutableStateOf(searchQuery ?: emptyString()) }
            // Read here but used only by the results content in the last branch below.
            val isKeyboardVisible by keyboardAsState()
            Column(
                Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize()
            ) {
                InputSearch(
                    query = queryState,
                    hint = TextRes.ShopBooksSearchHintSearchField,
                    onValueChange = remember(onSearchChange) {
                        { searchQueryFromView ->
                            onSearchChange(searchQueryFromView)
                        }
                    },
                    trailingIcon = ImageRes.IcoScan,
                    onTrailingIconClick = onScanClick
                )
                BookFilters(
                    modifier = Modifier.padding(top = Dimen.padding2),
                    languageIdFilter = languageIdFilter,
                    languageIconType = languageIconType,
                    publisherIdFilter = publisherIdFilter,
                    publisherIconType = publisherIconType,
                    schoolIdFilter = schoolIdFilter,
                    selectedChipIndex = selectedChipIndex,
                    onChipSelected = onChipSelected
                )
                // Keyboard padding only applies while there are no results to show or they are loading
                val filterModifier = if (books.isNotEmpty() && !isLoading) {
                    Modifier
                } else {
                    Modifier.imePadding()
                }
                Box(
                    modifier = filterModifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // Branch order sets priority: no connection, then unknown error, then shimmer,
                    // then results. When several flags are true, only the first matching state is
                    // shown.
                    when {
                        hasNoInternet -> {
                            Column(Modifier.fillMaxSize()) {
                                // weight(1f) takes all the height left over, which pins the skip
                                // bar to the bottom of the column.
                                NoInternetConnectionPlaceHolder(
                                    modifier = Modifier
                                        .weight(1f),
                                    onRefresh = onRetry
                                )
                                // The background keeps the skip bar opaque over whatever sits
                                // behind it. The same bar is repeated in the error and shimmer
                                // branches, so skipping stays available in every non-result state.
                                Box(
                                    modifier = Modifier
                                        .background(Phase6Theme.colors.background)
                                        .fillMaxWidth()
                                ) {
                                    if (isSkipHidden.not()) {
                                        SkipButton(onClick = onSkipClick)
                                    }
                                }
                            }
                        }
                        hasUnknownError -> {
                            Column(Modifier.fillMaxSize()) {
                                UnknownErrorPlaceHolder(
                                    modifier = Modifier
                                        .weight(1f),
                                    onRefresh = onRetry
                                )
                                Box(
                                    modifier = Modifier
                                        .background(Phase6Theme.colors.background)
                                        .fillMaxWidth()
                                ) {
                                    if (isSkipHidden.not()) {
                                        SkipButton(onClick = onSkipClick)
                                    }
                                }
                            }
                        }
                        // Checked after both error flags, so a failed load never keeps showing the
                        // shimmer.
                        isShimmering -> {
                            Column(Modifier.fillMaxSize()) {
                                ShimmerView(
                                    Modifier
                                        .padding(top = Dimen.padding2)
                                        .weight(1f)
                                )
                                Box(
                                    modifier = Modifier
                                        .background(Phase6Theme.colors.background)
                                        .fillMaxWidth()
                                ) {
                                    if (isSkipHidden.not()) {
                                        SkipButton(onClick = onSkipClick)
                                    }
                                }
                            }
                        }
                        else -> {
                            // Reached for loading and for an empty list as well as for results;
                            // the filter sheet can only be opened from this branch.
                            FilterBottomSheetContainer(
                                modifier = Modifier
                                    .padding(top = Dimen.padding2)
                                    .fillMaxWidth(),
                                state = sheetState,
                                content = filterSheetContent(
                                    isLoading = isLoading,
                                    marketMetaData = marketMetaData,
                                    onInfoClick = onInfoClick,
                                    isSkipHidden = isSkipHidden,
                                    books = books,
                                    onApplyFilters = onApplyFilters,
                                    listState = listState,
                                    isKeyboardVisible = isKeyboardVisible,
                                    onBookClick = onBookClick,
                                    onSkipClick = onSkipClick
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
