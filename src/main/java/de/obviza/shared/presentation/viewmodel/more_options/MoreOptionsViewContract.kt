/*
 * Defines the message types for a more-options screen. Intent values carry load requests and user
 * clicks in, State holds the values the screen renders, and Action values carry one-off navigation
 * targets or a message out. Every Action subclass except ShowMessage wraps exactly one destination
 * bundle. The three roots implement BaseIntent, BaseState and BaseAction, so code written against
 * those shared contracts can handle them.
 */
package de.obviza.shared.presentation.viewmodel.more_options

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.options.MoreOptionsUserInfoModel
import de.obviza.shared.domain.model.options.bundle.MoreOptionsClientFeedbackComponentDataBundle
import de.obviza.shared.domain.model.settings.MoreOptionSettingsGroupModel
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.AppSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.HelpSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyAccountDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle

object MoreOptionsViewContract {

    /**
     * Sealed, so a when over Intent can be exhaustive. The internal subclasses can only be created
     * inside this module, which keeps them out of reach of callers in other modules.
     */
    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        internal data object InternalCollectListData : Intent()
        internal data object InternalCollectUserInfoData : Intent()
        internal data object InternalPreloadUserInfoData : Intent()

        data object ClickPackagesAndPrices : Intent()
        data object ClickMyAccountSettings : Intent()
        data object ClickShareAppDialog : Intent()
        data object ClickDismissShareAppDialog : Intent()
        data object ClickCancelShareAppDialog : Intent()
        /**
         * ClickOption is a plain class, not a data class, so two instances holding the same option
         * are not equal, and each instance carries its own SettingsDataModel.
         */
        class ClickOption(val option: SettingsDataModel) : Intent()

        data object ClickDismissClientFeedbackDialog : Intent()
        data object ClickSkipClientFeedbackDialog : Intent()
        data object ClickGiveClientFeedbackDialog : Intent()
    }

    /**
     * The defaults describe a fresh screen: loading is true, the group list is empty, and the user
     * data and both dialog bundles are null. Because State is a data class, later states can be
     * derived with copy.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<MoreOptionSettingsGroupModel> = emptyList(),
        val userData: MoreOptionsUserInfoModel? = null,
        val clientFeedbackDialogBundle: MoreOptionsClientFeedbackComponentDataBundle? = null,
        val shareAppDialogBundle: ShareAppExplanationComponentDataBundle? = null
    ) : BaseState


    /**
     * Sealed like Intent. Its subclasses are plain classes, so equality is by identity, and two
     * navigations with equal bundles are still distinct values.
     */
    sealed class Action : BaseAction {
        class NavigateToDevMenu(val bundle: DevSettingsDataBundle) : Action()
        class NavigateToAppSettings(val bundle: AppSettingsDataBundle) : Action()
        class NavigateToGrammarTutor(val bundle: GrammarTutorDataBundle) : Action()
        class NavigateToHelp(val bundle: HelpSettingsDataBundle) : Action()
        class NavigateToFamilySettings(val bundle: FamilyMemberListDataBundle) : Action()
        class NavigateToShopBooksSearch(val bundle: ShopBooksSearchDataBundle) : Action()
        class NavigateToOldApp(val bundle: OldAppDataBundle) : Action()
        class NavigateToGames(val bundle: GamesDataBundle) : Action()
        class NavigateToExternalWebBrowser(val bundle: ExternalWebBrowserDataBundle) : Action()
        class NavigateToPackagesAndPrices(val bundle: PackagesAndPricesDataBundle) : Action()
        class NavigateToMyAccountSettings(val bundle: MyAccountDataBundle) : Action()
        class NavigateToShareApp(val bundle: DeeplinkShareShortLinkDataBundle) : Action()
        class NavigateToClientSurvey(val bundle: WebContentDataBundle) : Action()

        /**
         * ShowMessage is the only Action that carries a MessageInfo instead of a navigation
         * bundle.
         */
        class ShowMessage(val message: MessageInfo) : Action()
    }
}
