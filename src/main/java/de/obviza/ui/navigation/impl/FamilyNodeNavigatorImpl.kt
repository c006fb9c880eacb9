/*
 * Wraps a FamilyNavigatorDelegate for the family-member screens. Each method forwards to the
 * delegate first and then does one of three things: it routes the given bundle, it pops keyed by
 * the bundle class of the screen it leaves, or, for sharing, it hands the bundle to the
 * IntentProvider without touching the stack. The two child-account flows return a
 * FamilyMemberInviteResultDataBundle through the same coordinator extension before popping.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.setFamilyMemberInviteResult

/**
 * intentProvider is used only by the share action; every other method works through the
 * coordinator.
 */
class FamilyNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val intentProvider: IntentProvider,
    private val delegate: FamilyNavigatorDelegate,
) : FamilyNavigatorDelegate {

    override fun popBackFromFamilyMemberList() {
        delegate.popBackFromFamilyMemberList()
        // Each back action pairs popBack with the bundle class of the screen it leaves; here that
        // is FamilyMemberListDataBundle for the member list.
        coordinator.popBack(FamilyMemberListDataBundle::class)
    }

    override fun navigateToParentSettingsFromFamilyMemberDetails(bundle: ParentSettingsDataBundle) {
        delegate.navigateToParentSettingsFromFamilyMemberDetails(bundle)
        coordinator.route(bundle)
    }

    /**
     * Forward moves from the list route the given bundle unchanged. The create and add
     * child-account screens each have a plain back action and a result-returning one.
     */
    override fun navigateToFamilyMemberDetailsFromFamilyMemberList(bundle: FamilyMemberDetailsDataBundle) {
        delegate.navigateToFamilyMemberDetailsFromFamilyMemberList(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromParentSettings() {
        delegate.popBackFromParentSettings()
        coordinator.popBack(ParentSettingsDataBundle::class)
    }

    override fun navigateToCreateChildAccountFromFamilyMemberList(bundle: CreateChildAccountDataBundle) {
        delegate.navigateToCreateChildAccountFromFamilyMemberList(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromCreateChildAccount() {
        delegate.popBackFromCreateChildAccount()
        coordinator.popBack(CreateChildAccountDataBundle::class)
    }

    override fun navigateToAddChildAccountFromFamilyMemberList(bundle: AddChildAccountDataBundle) {
        delegate.navigateToAddChildAccountFromFamilyMemberList(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromAddChildAccount() {
        delegate.popBackFromAddChildAccount()
        coordinator.popBack(AddChildAccountDataBundle::class)
    }

    override fun popBackFromAddChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle) {
        delegate.popBackFromAddChildAccountWithResult(bundle)
        // This extension is shared with popBackFromCreateChildAccountWithResult; the two methods
        // differ only in the bundle class popped afterwards.
        coordinator.setFamilyMemberInviteResult(bundle)
        // The result is stored before the pop, in the same order as the other result exits in
        // these navigators.
        coordinator.popBack(AddChildAccountDataBundle::class)
    }

    override fun popBackFromCreateChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle) {
        delegate.popBackFromCreateChildAccountWithResult(bundle)
        coordinator.setFamilyMemberInviteResult(bundle)
        coordinator.popBack(CreateChildAccountDataBundle::class)
    }

    override fun popBackFromFamilyMemberDetails() {
        delegate.popBackFromFamilyMemberDetails()
        coordinator.popBack(FamilyMemberDetailsDataBundle::class)
    }

    /**
     * From details the flow can move to basket summary, reports or book search, and each of these
     * routes the given bundle unchanged.
     */
    override fun navigateToBasketSummaryFromFamilyMemberDetails(bundle: BasketSummaryDataBundle) {
        delegate.navigateToBasketSummaryFromFamilyMemberDetails(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToReportsFromFamilyMemberDetails(bundle: ReportsDataBundle) {
        delegate.navigateToReportsFromFamilyMemberDetails(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToShopBooksSearchFromFamilyMemberDetails(
        bundle: ShopBooksSearchDataBundle
    ) {
        delegate.navigateToShopBooksSearchFromFamilyMemberDetails(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToShareFromFamilyMemberList(bundle: DeeplinkShareShortLinkDataBundle) {
        delegate.navigateToShareFromFamilyMemberList(bundle)
        // Sharing goes to intentProvider rather than the coordinator, so this method makes no
        // stack change. DeeplinkNodeNavigatorImpl handles the same bundle type in the same way.
        intentProvider.shareDeeplinkBundle(bundle)
    }
}
