package de.obviza.ui.node.shop

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract.Intent
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.findMessageManager
import de.obviza.ui.composable.rememberBottomSheetState
import de.obviza.ui.node.Node
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

class ShopBooksSearchNode(
    private val countryCodeId: String?,
    private val languageId: String?,
    private val publisherId: String?,
    private val schoolId: Int?,
    private val userRole: UserRole?
) : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when no owner is provided, since the view
        // model has to be kept in that owner's store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // With no key or qualifier, the instance is looked up by class in the owner's store, so
        // nodes sharing that owner receive the same view model.
        val viewModel: ShopBooksSearchViewModel = resolveViewModel(
            ShopBooksSearchViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The cast throws ClassCastException if the root navigator provided here does not
        // implement ShopNavigatorDelegate.
        val delegate = LocalRootNodeNavigator.current as ShopNavigatorDelegate
        val messages = findMessageManager()
        val keyboardController = LocalSoftwareKeyboardController.current

        val listState = rememberLazyListState()
        val bottomSheetState = rememberBottomSheetState()
        val state: ShopBooksSearchViewContract.State = viewModel.getViewState()

        // handle back click pressed
        BackHandler {
            // A selectedChipIndex of -1 means no filter sheet is open, so back closes an open
            // sheet first and only leaves the screen when none is showing.
            if (state.selectedChipIndex != -1) {
                viewModel.obtainIntent(Intent.CloseFilterSheet)
            } else {
                viewModel.obtainIntent(Intent.ClickBack)
            }
        }
        // The view model lives in the owner's store rather than in this node, so leaving the
        // screen does not by itself reset it.
        OnDisappear {
            // clear data
            viewModel.onCleared()
        }
        // on start
        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs each time the node enters composition, passing the
            // constructor filters so the search starts with them.
            viewModel.obtainIntent(Intent.StartView(
                countryCodeId = countryCodeId,
                languageId = languageId,
                publisherId = publisherId,
                schoolId = schoolId,
                userRole = userRole
            ))
        }

        // The sheet counts as open for any non-negative chip index, matching the -1 check used for
        // back handling; dismissing it by gesture sends the same CloseFilterSheet intent as the
        // back button.
        handleBottomSheetState(
            state = bottomSheetState,
            companionState = state.selectedChipIndex >= 0,
            onDismiss = { viewModel.obtainIntent(Intent.CloseFilterSheet) }
        )

        viewModel.observeActionState(action = { actionState ->
            when(actionState) {
                is ShopBooksSearchViewContract.ActionState.FilterListScrollToTop -> {
                    listState.animateScrollToItem(0)
                }
                is ShopBooksSearchViewContract.ActionState.ScrollListToPosition -> {
                    listState.scrollToItem(
                        index = actionState.position,
                        scrollOffset = actionState.scrollOffset
                    )
                }
                is ShopBooksSearchViewContract.ActionState.ShowMessage -> {
                    messages.showSnackBar(messageDto = actionState.messageDto)
                }
                is ShopBooksSearchViewContract.ActionState.GoToBookBundleSelection -> {
                    delegate.routeBackOrReplaceWithShopBookBundleSelection(
                        bookId = actionState.bookId
                    )
                }
                is ShopBooksSearchViewContract.ActionState.GoToBookSingleSelection -> {
                    delegate.routeBackOrReplaceWithShopBookSingleSelection(
                        bookId = actionState.bookId,
                        bookRevisionId = actionState.bookRevisionId,
                        bundleId = actionState.bundleId
                    )
                }
                is ShopBooksSearchViewContract.ActionState.GoToShowWishlist -> {
                }
                is ShopBooksSearchViewContract.ActionState.GoToScanCode -> {
                    delegate.routeToShopScanCodeFromSearch()
                }
                is ShopBooksSearchViewContract.ActionState.GoBack -> {
                    delegate.goBack()
                }
            }
        } )

        ContentView(
            bookSetData = state.bookSetData,
            secondaryMarketResultsShown = state.secondaryMarketResultsShown,
            bookSetMarketMetaData = state.bookSetMarketMetaData,
            userSigned = state.isUserSigned,
            loading = state.loading,
            noConnectionError = state.noConnectionError,
            unknownError = state.unknownError,
            searchQuery = state.searchQuery,
            languageIdFilter = state.languageIdFilter,
            languageCoverImageUrl = state.languageCoverImageUrl,
            publisherIdFilter = state.publisherIdFilter,
            publisherCoverImageUrl = state.publisherCoverImageUrl,
            schoolIdFilter = state.schoolIdFilter,
            languageFilters = state.languageFilters,
            publisherFilters = state.publisherFilters,
            schoolFilters = state.schoolFilters,
            selectedChipIndex = state.selectedChipIndex,
            bottomSheetState = bottomSheetState,
            listState = listState,
            countryIdFilter = state.countryIdFilter,
            countryFilters = state.countryFilters,
            parentInfoDialogBundle = state.parentInfoDialogBundle,
            onSearchQueryChange = { viewModel.obtainIntent(Intent.SearchQueryUpdate(query = it)) },
            onFilterChipClick = { viewModel.obtainIntent(Intent.ClickFilterChip(index = it)) },
            onLanguageFilterClick = { viewModel.obtainIntent(Intent.ClickLanguageIdFilter(languageFilter = it)) },
            onPublisherFilterClick = { viewModel.obtainIntent(Intent.ClickPublisherIdFilter(publisherFilter = it)) },
            onSchoolFilterClick = { viewModel.obtainIntent(Intent.ClickSchoolTypeFilter(schoolFilter = it)) },
            onRetryClick = { viewModel.obtainIntent(Intent.ClickRetryAgain) },
            onScanCodeClick = { viewModel.obtainIntent(Intent.ClickScanCode) },
            onListItemClick = { viewModel.obtainIntent(Intent.ClickListItem(bookSetModel = it)) },
            onSkipClick = { viewModel.obtainIntent(Intent.ClickSkipBookSelection) },
            onAddToWishlistClick = {
                viewModel.obtainIntent(Intent.ClickAddToWishlist)
                keyboardController?.hide()
            },
            onShowSecondaryMarketClick = { viewModel.obtainIntent(Intent.ClickShowResultsFromSecondaryMarket) },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) },
            onCountryFilterClick = { viewModel.obtainIntent(Intent.ClickCountryIdFilter(countryFilter = it)) },
            onParentInfoOkClick = { viewModel.obtainIntent(Intent.ClickOkParentInfoDialog) },
            onParentInfoDismissClick = { viewModel.obtainIntent(Intent.ClickDismissParentInfoDialog) }
        )
    }

    companion object CREATOR : Parcelable.Creator<ShopBooksSearchNode> {

        override fun createFromParcel(source: Parcel): ShopBooksSearchNode {
            // userRole uses the same flag scheme, then reads the enum constant's name. valueOf
            // throws IllegalArgumentException for a name that no UserRole constant has, and the !!
            // throws if the name read back is null.
            return ShopBooksSearchNode(
                countryCodeId = source.readString(),
                languageId = source.readString(),
                publisherId = source.readString(),
                schoolId = if (source.readInt() == 0) null else source.readInt(),
                userRole = if (source.readInt() == 0) null else UserRole.valueOf(source.readString()!!)
            )
        }

        /**
         * Slots stay null until the Parcelable framework fills them.
         */
        override fun newArray(size: Int): Array<ShopBooksSearchNode?> {
            return arrayOfNulls(size)
        }
    }
}
