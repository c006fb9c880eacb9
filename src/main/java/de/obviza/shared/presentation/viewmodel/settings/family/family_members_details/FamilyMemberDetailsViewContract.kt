/*
 * Defines the contract for a family member details screen: an immutable State, the Intents the
 * screen accepts and the Actions it emits. The State holds a loading flag, the child's identity
 * and avatar, optional member details, a premium flag, two error flags and an optional
 * redeem-for-free dialog bundle. Intents include load requests, some prefixed Internal, and user
 * clicks on back, reload, subjects and that dialog. Actions are separate from State and carry a
 * data bundle for each target screen or message.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.family_members_details

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.TextRes

object FamilyMemberDetailsViewContract {
    /**
     * Defaults describe a screen still loading with no child set: loading is true, ids and details
     * are null and names are empty text.
     */
    data class State(
        override val loading: Boolean = true,
        val childId: String? = null,
        val childName: TextRes = TextRes.empty,
        val childEmail: TextRes = TextRes.empty,
        val avatarId: String? = null,
        val familyMemberDetails: FamilyMemberDetailsModel? = null,
        val isPremium: Boolean = false,
        val unknownError: Boolean = false,
        val noConnectionError: Boolean = false,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        /**
         * This is a plain class, not a data class, so two instances with equal values are not
         * equal. Its parameter order puts isPremium before avatarId, the reverse of LoadAllData,
         * so positional arguments must not be copied between the two.
         */
        class InternalSetInputData(
            val childId: String,
            val childName: TextRes,
            val childEmail: TextRes,
            val isPremium: Boolean,
            val avatarId: String?
        ) : Intent()
        data object InternalLoadUserData : Intent()
        data object InternalCollectUserData : Intent()
        /**
         * This intent carries the same five inputs as InternalSetInputData, with avatarId before
         * isPremium.
         */
        data class LoadAllData(
            val childId: String,
            val childName: TextRes,
            val childEmail: TextRes,
            val avatarId: String?,
            val isPremium: Boolean
        ) : Intent()

        data object ClickBack : Intent()
        data object ClickParentSettings : Intent()
        data object ClickReload : Intent()
        data object ClickAddBook : Intent()
        data class ClickSubjectItem(val item: FamilyMemberSubjectModel) : Intent()
        data class ClickSubjectItemFooter(val item: FamilyMemberSubjectModel) : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
        data object ClickDismissRedeemForFreeDialog : Intent()
        /**
         * Only the success click carries a value, the inAppId; the cancel and dismiss clicks are
         * plain objects.
         */
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()
    }

    /**
     * Each navigation action wraps the data bundle that its target screen takes.
     */
    sealed class Action : BaseAction {
        data class NavigateToChildReports(
            val bundle: ReportsDataBundle
        ) : Action()

        data class NavigateToChildSettings(
            val bundle: ParentSettingsDataBundle
        ) : Action()

        data class NavigateToBasketSummary(
            val bundle: BasketSummaryDataBundle
        ) : Action()

        data class NavigateToShopBooksSearch(
            val bundle: ShopBooksSearchDataBundle
        ) : Action()

        data class ShowMessage(
            val message: MessageInfo
        ) : Action()

        data object NavigateBack : Action()
    }
}
