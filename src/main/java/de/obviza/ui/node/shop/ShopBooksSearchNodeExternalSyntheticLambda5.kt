/*
 * Holds a fixed set of values for the screen content. When invoked with a composer and a changed
 * mask, it passes all of them, in declaration order and followed by those two arguments, to
 * ShopBooksSearchNode.restartScreenContent and returns that result. It does no work of its own.
 * The stored values are set at construction, so each invocation repeats the call with the same
 * captured state, and only the composer and mask can differ between calls.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewContract
import de.obviza.ui.composable.BottomSheetState

/**
 * RestartScreenContent takes these values by position, so reordering or retyping a property here
 * changes which parameter it fills. The property names are not checked against that parameter
 * list.
 */
class ShopBooksSearchNodeExternalSyntheticLambda5(val node: ShopBooksSearchNode, val onNavigateBackAction: List<*>, val onSchoolIdChanged: Boolean, val onMarketMetaDataUpdated: ShopBookSetMarketMetaData, val onEageBookClick: Boolean, val onSortingFilterAction: Boolean, val onLibraryNumberChanged: Boolean, val onEbookFilterClick: Boolean, val onFilterClearAction: String, val onSearchAction: String, val onSearchTextChanged: ImageResType, val onSmartSearchContentSnapshot: String, val onSmartSearchImageType: ImageResType, val onSmartSearchResultSnapshot: Int, val onResetSearchImageType: List<*>, val onResetImagePicker: List<*>, val onSearchTextClear: List<*>, val onBackHeaderAction: Int, val onFilterPanelAction: BottomSheetState, val onFocusClear: LazyListState, val onNavigateToBarcodeScanner: String, val onNavigateToProceedRegistration: List<*>, val onNavigateToBookList: ShopBooksSearchViewContract.ParentInfoDialogBundle, val onNavigateToBookDetails: Function1<*, *>, val onBarcodeClick: Function1<*, *>, val onPlatformImagePick: Function1<*, *>, val onSearchInClick: Function1<*, *>, val onSearchPriceClick: Function1<*, *>, val onSearch: Function0<*>, val onResetClick: Function0<*>, val onLibraryNumberClick: Function1<*, *>, val onSearchInDialogDismissed: Function0<*>, val onSearchPriceDialogDismissed: Function0<*>, val onCustomImageButtonClick: Function0<*>, val onResetImageSearchClick: Function0<*>, val onAddToWishListAction: Function1<*, *>, val onLoginClick: Function0<*>, val onRegisterClick: Function0<*>, val onLibraryNumberDialogDismiss: Int, val onLibraryNumberDialogCheck: Int, val onSearchInDialogDismiss: Int, val onSearchPriceDialogDismiss: Int) : Function2<Composer, Int, Any?> {
    // The changed argument comes from each call and is forwarded as is. The trailing Int
    // properties are separate values fixed at construction.
    override fun invoke(composer: Composer, changed: Int): Any? {
        // The result is whatever restartScreenContent returns, typed as Any?.
        return ShopBooksSearchNode.restartScreenContent(this.node, this.onNavigateBackAction, this.onSchoolIdChanged, this.onMarketMetaDataUpdated, this.onEageBookClick, this.onSortingFilterAction, this.onLibraryNumberChanged, this.onEbookFilterClick, this.onFilterClearAction, this.onSearchAction, this.onSearchTextChanged, this.onSmartSearchContentSnapshot, this.onSmartSearchImageType, this.onSmartSearchResultSnapshot, this.onResetSearchImageType, this.onResetImagePicker, this.onSearchTextClear, this.onBackHeaderAction, this.onFilterPanelAction, this.onFocusClear, this.onNavigateToBarcodeScanner, this.onNavigateToProceedRegistration, this.onNavigateToBookList, this.onNavigateToBookDetails, this.onBarcodeClick, this.onPlatformImagePick, this.onSearchInClick, this.onSearchPriceClick, this.onSearch, this.onResetClick, this.onLibraryNumberClick, this.onSearchInDialogDismissed, this.onSearchPriceDialogDismissed, this.onCustomImageButtonClick, this.onResetImageSearchClick, this.onAddToWishListAction, this.onLoginClick, this.onRegisterClick, this.onLibraryNumberDialogDismiss, this.onLibraryNumberDialogCheck, this.onSearchInDialogDismiss, this.onSearchPriceDialogDismiss, composer, changed)
    }
}
