/*
 * Turns each family-settings navigation request into a call on the shared ModuleLoader. A forward
 * move passes the caller's bundle to a load...Module extension on the loader. A back move opens a
 * diModuleLoader block and calls unloadTo with the leaving screen's own module type and
 * inclusively = true. The class keeps no state of its own, so the loader's modules are all that
 * its calls share, and the share request from the member list does no work.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.unloadTo
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.settings.AddChildAccountModule
import de.obviza.shared.di.module.feature.settings.CreateChildAccountModule
import de.obviza.shared.di.module.feature.settings.FamilyMemberDetailsModule
import de.obviza.shared.di.module.feature.settings.FamilyMemberListModule
import de.obviza.shared.di.module.feature.settings.ParentSettingsModule
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate

/**
 * Every override except the share handler goes through moduleLoader, either by a load call or
 * inside a diModuleLoader block.
 */
internal class FamilyNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : FamilyNavigatorDelegate {

    override fun popBackFromFamilyMemberList() {
        // unloadTo is called inside the diModuleLoader block, which gives it the loader to act on;
        // inclusively = true names FamilyMemberListModule itself as part of the unload.
        moduleLoader.diModuleLoader {
            unloadTo<FamilyMemberListModule>(inclusively = true)
        }
    }

    override fun navigateToParentSettingsFromFamilyMemberDetails(
        bundle: ParentSettingsDataBundle,
    ) {
        // Opens parent settings from member details; popBackFromParentSettings undoes this by
        // unloading ParentSettingsModule.
        moduleLoader.loadParentSettingsModule(bundle = bundle)
    }

    override fun navigateToFamilyMemberDetailsFromFamilyMemberList(
        bundle: FamilyMemberDetailsDataBundle,
    ) {
        moduleLoader.loadFamilyMemberDetailsModule(bundle = bundle)
    }

    override fun popBackFromParentSettings() {
        moduleLoader.diModuleLoader {
            unloadTo<ParentSettingsModule>(inclusively = true)
        }
    }

    override fun navigateToCreateChildAccountFromFamilyMemberList(
        bundle: CreateChildAccountDataBundle,
    ) {
        // Pairs with popBackFromCreateChildAccount and popBackFromCreateChildAccountWithResult,
        // which both unload CreateChildAccountModule.
        moduleLoader.loadCreateChildAccountModule(bundle = bundle)
    }

    override fun popBackFromCreateChildAccount() {
        moduleLoader.diModuleLoader {
            unloadTo<CreateChildAccountModule>(inclusively = true)
        }
    }

    override fun navigateToAddChildAccountFromFamilyMemberList(
        bundle: AddChildAccountDataBundle,
    ) {
        // Pairs with the two add-child pops below, which both unload AddChildAccountModule.
        moduleLoader.loadAddChildAccountModule(bundle = bundle)
    }

    override fun popBackFromAddChildAccount() {
        moduleLoader.diModuleLoader {
            unloadTo<AddChildAccountModule>(inclusively = true)
        }
    }

    override fun popBackFromAddChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle) {
        // Unloads the same module, in the same way, as popBackFromAddChildAccount, so both exits
        // leave the loader in the same state.
        moduleLoader.diModuleLoader {
            unloadTo<AddChildAccountModule>(inclusively = true)
        }
    }

    override fun popBackFromCreateChildAccountWithResult(bundle: FamilyMemberInviteResultDataBundle) {
        // Follows the same unload path as popBackFromCreateChildAccount.
        moduleLoader.diModuleLoader {
            unloadTo<CreateChildAccountModule>(inclusively = true)
        }
    }

    override fun popBackFromFamilyMemberDetails() {
        moduleLoader.diModuleLoader {
            unloadTo<FamilyMemberDetailsModule>(inclusively = true)
        }
    }

    override fun navigateToBasketSummaryFromFamilyMemberDetails(bundle: BasketSummaryDataBundle) {
        // Member details can also lead to basket summary, reports or book search, and this
        // delegate defines no pop method for these three targets.
        moduleLoader.loadBasketSummaryModule(bundle)
    }

    override fun navigateToReportsFromFamilyMemberDetails(bundle: ReportsDataBundle) {
        moduleLoader.loadReportsMainModule(bundle)
    }

    override fun navigateToShopBooksSearchFromFamilyMemberDetails(bundle: ShopBooksSearchDataBundle) {
        moduleLoader.loadShopBooksSearchModule(bundle)
    }

    override fun navigateToShareFromFamilyMemberList(bundle: DeeplinkShareShortLinkDataBundle) {
        // intentionally does nothing
    }

}
