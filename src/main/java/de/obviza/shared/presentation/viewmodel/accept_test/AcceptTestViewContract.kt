/*
 * Defines the accept-test screen's contract as three kinds of value: the screen sends Intent
 * values, State holds what it renders, and Action values carry one-off messages and navigation.
 * The public intents are LoadAllData, OnAppear and the Click ones. The Internal-prefixed intents
 * are named as steps taken inside the screen rather than as user input.
 */
package de.obviza.shared.presentation.viewmodel.accept_test

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.model.test_center.AcceptTestActionModel
import de.obviza.shared.domain.model.test_center.AcceptTestInfoModel

object AcceptTestViewContract {

    /**
     * A fresh State has loading set to true, no data and no error flags. Its String fields default
     * to emptyString() rather than null, while inAppId, subjectName, testInfo, acceptAction and
     * the dialog bundle stay null when absent.
     */
    data class State(
        override val loading: Boolean = true,

        val sharedTestId: String = emptyString(),
        val inAppId: String? = null,
        val refererId: String = emptyString(),
        val extendedDemo: Boolean = false,
        val subjectId: String = emptyString(),
        val targetLanguageCode: String = emptyString(),
        val subjectName: String? = null,
        val cardsCount: Int = 0,
        val accentColor: Int = 0,
        val testInfo: AcceptTestInfoModel? = null,
        val acceptAction: AcceptTestActionModel? = null,
        val noConnection: Boolean = false,
        val unknownError: Boolean = false,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
    ) : BaseState

    sealed class Intent : BaseIntent {
        /**
         * Has the same ten fields as InternalSetInputData, except that the referer is passed as
         * rid here and named refererId there and in State.
         */
        data class LoadAllData(
            val targetLanguageCode: String,
            val subjectId: String,
            val rid: String,
            val role: UserRole,
            val extendedDemo: Boolean,
            val sharedTestId: String,
            val inAppId: String?,
            val subjectName: String?,
            val cardsCount: Int,
            val accentColor: Int,
        ) : Intent()

        /**
         * Sent by the screen when it appears; the status bar colour is the accent colour.
         */
        data class OnAppear(
            val targetLanguageCode: String,
            val subjectId: String,
            val rid: String,
            val role: UserRole,
            val extendedDemo: Boolean,
            val sharedTestId: String,
            val inAppId: String?,
            val subjectName: String?,
            val cardsCount: Int,
            val statusBarColor: Int,
        ) : Intent()

        /**
         * Every field except role has a field of the same name in State. State has no field for
         * role.
         */
        data class InternalSetInputData(
            val targetLanguageCode: String,
            val subjectId: String,
            val refererId: String,
            val role: UserRole,
            val extendedDemo: Boolean,
            val sharedTestId: String,
            val inAppId: String?,
            val subjectName: String?,
            val cardsCount: Int,
            val accentColor: Int,
        ) : Intent()

        data object InternalLoadTestData : Intent()

        /**
         * inAppId is nullable here but non-null in ClickSuccessRedeemForFreeDialog, so a purchase
         * result can arrive without an id.
         */
        data class HandleBookPurchaseResult(val inAppId: String?) : Intent()
        data object InternalAcceptTest : Intent()
        data object InternalCollectAcceptAction : Intent()

        /**
         * This intent and the dismiss and cancel intents below belong to the redeem-for-free
         * dialog whose data sits in State.redeemForFreeDialogBundle. Only the success click
         * carries an inAppId; dismiss and cancel carry nothing.
         */
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()
        data object ClickPerformAction : Intent()
        data object ClickRetryAgain : Intent()
        data object ClickLater : Intent()
        data object ClickBack : Intent()
        data object ClickDismissRedeemForFreeDialog : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
    }

    /**
     * One-off effects for the screen, kept apart from State: showing a message, navigating to the
     * summary or basket summary with its bundle, or going back.
     */
    sealed class Action : BaseAction {
        data class ShowMessage(val message: MessageInfo) : Action()
        data class NavigateToSummary(val bundle: SummaryDataBundle) : Action()
        data class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()
        data object NavigateBack : Action()
    }
}
