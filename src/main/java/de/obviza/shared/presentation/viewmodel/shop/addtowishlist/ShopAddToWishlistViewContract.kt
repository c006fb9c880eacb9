/*
 * Declares the contract of a wishlist-entry screen: one State snapshot, the Intent inputs it
 * accepts and the Action outputs it can emit. Intents cover button clicks, edits of the three text
 * fields, internal steps and barcode results. Actions cover navigation and messages. The object
 * holds types only and no logic.
 */
package de.obviza.shared.presentation.viewmodel.shop.addtowishlist

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle

object ShopAddToWishlistViewContract {

    /**
     * Starts with loading set to true and all three text fields empty, so a new state reads as
     * loading until a copy replaces it.
     */
    data class State(
        override val loading: Boolean = true,
        val title: String = emptyString(),
        val isbn: String = emptyString(),
        val email: String = emptyString(),
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object ClickScan : Intent()

        data object ClickSend : Intent()

        data object ClickBack : Intent()

        // user changes data in the UI
        data class EmailUpdate(
            val email: String
        ) : Intent()

        data class TitleUpdate(
            val title: String
        ) : Intent()

        data class IsbnUpdate(
            val isbn: String
        ) : Intent()

        // internal user info report
        data object InternalRetrieveUserEmail : Intent()

        // internal ISBN parsing report
        data class InternalRetrieveIsbnFromQuery(
            val searchQuery: String?
        ): Intent()

        /**
         * Init, LoadAllData and InternalRetrieveIsbnFromQuery each carry the same nullable
         * searchQuery, so each may receive null.
         */
        data class LoadAllData(
            val searchQuery: String?
        ) : Intent()

        data class Init(val searchQuery: String?) : Intent()

        data class BarcodeRecognized(val result: ShopBarcodeScannerResultDataBundle) : Intent()
    }

    /**
     * Actions are separate from State, so navigation and messages are not stored in the state
     * snapshot.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()

        data class NavigateToBarcodeScanner(
            val bundle: ShopBarcodeScannerDataBundle
        ) : Action()

        data class ShowMessage(val message: MessageInfo) : Action()
    }
}
