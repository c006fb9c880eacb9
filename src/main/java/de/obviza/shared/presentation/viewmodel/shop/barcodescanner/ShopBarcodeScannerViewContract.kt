/*
 * Defines the barcode scanner screen's contract as three nested types: Intents bring user clicks
 * and scan outcomes in, State holds what the screen renders, and Actions carry one-off navigation
 * and messages out.
 */
package de.obviza.shared.presentation.viewmodel.shop.barcodescanner

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.presentation.model.shop.ShopScanStatusUi

object ShopBarcodeScannerViewContract {

    /**
     * Starts with loading set to true, scanStatus at NONE, both error flags false and both ISBN
     * fields null.
     */
    data class State(
        override val loading: Boolean = true,
        val scanOnlyMode: Boolean = false,
        val userRole: UserRole? = null,
        val scanStatus: ShopScanStatusUi = ShopScanStatusUi.NONE,
        val noConnectionError: Boolean = false,
        val unknownError: Boolean = false,
        val isbn: String? = null,
        val wrongIsbn: String? = null
    ) : BaseState

    /**
     * LoadAllData, Init and InternalInputData all carry the same pair, scan-only mode and an
     * optional role, though Init names its flag isScanOnlyMode.
     */
    sealed class Intent : BaseIntent {
        class LoadAllData(val scanOnlyMode: Boolean, val userRole: UserRole?) : Intent()
        class Init(val isScanOnlyMode: Boolean, val userRole: UserRole?) : Intent()
        class InternalInputData(val scanOnlyMode: Boolean, val userRole: UserRole?) : Intent()

        data object ClickBack : Intent()
        data object ClickCancel : Intent()
        data object ClickOpenAppInfo : Intent()
        data object ClickRetryAgain : Intent()
        data object ClickAddToWishlist : Intent()

        /**
         * A scan outcome arrives as one of two intents: this one with the scanned ISBN as a raw
         * String, OnScanFailed with nothing.
         */
        class OnScanSuccess(val isbn: String) : Intent()
        data object OnScanFailed : Intent()
    }

    /**
     * Each navigation action carries its own data bundle, except NavigateBack, which leaves
     * without a result.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        class NavigateBackWithResult(val bundle: ShopBarcodeScannerResultDataBundle) : Action()
        class NavigateToShopBookSetList(val bundle: ShopBookSeriesDataBundle) : Action()
        class NavigateToShopBookDetails(val bundle: ShopBookDetailsDataBundle) : Action()
        class NavigateToShopAddToWishlist(val bundle: ShopAddToWishlistDataBundle) : Action()
        class NavigateToSystemAppInfo(val bundle: SystemAppInfoDataBundle) : Action()

        class ShowMessage(val message: MessageInfo) : Action()
    }
}
