/*
 * Navigation callbacks for the family area, grouped by source screen: the member list, add-child,
 * create-child, member details and parent settings. Forward routes each take the target screen's
 * bundle. Add-child and create-child each have a plain pop back and one carrying a
 * FamilyMemberInviteResultDataBundle, so the caller can return with or without an invite result.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle

interface FamilyNavigatorDelegate {
    /**
     * The member list fans out to add, create, details and share, each with its own bundle type.
     */
    fun navigateToAddChildAccountFromFamilyMemberList(bundle: AddChildAccountDataBundle)
    fun navigateToCreateChildAccountFromFamilyMemberList(bundle: CreateChildAccountDataBundle)
    fun navigateToFamilyMemberDetailsFromFamilyMemberList(bundle: FamilyMemberDetailsDataBundle)
    fun navigateToShareFromFamilyMemberList(bundle: DeeplinkShareShortLinkDataBundle)
    fun popBackFromAddChildAccount()
    /**
     * Uses the same result bundle type as the create-child variant, so one handler can receive
     * both.
     */
    fun popBackFromAddChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle)
    fun popBackFromCreateChildAccount()
    fun popBackFromCreateChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle)
    fun popBackFromFamilyMemberList()
    /**
     * Member details routes onward to parent settings, reports, basket summary and book search.
     */
    fun navigateToParentSettingsFromFamilyMemberDetails(bundle: ParentSettingsDataBundle)
    fun navigateToReportsFromFamilyMemberDetails(bundle: ReportsDataBundle)
    fun navigateToBasketSummaryFromFamilyMemberDetails(bundle: BasketSummaryDataBundle)
    fun popBackFromFamilyMemberDetails()
    fun navigateToShopBooksSearchFromFamilyMemberDetails(bundle: ShopBooksSearchDataBundle)
    fun popBackFromParentSettings()
}
