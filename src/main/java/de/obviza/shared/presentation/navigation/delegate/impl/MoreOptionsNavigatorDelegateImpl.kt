/*
 * Turns navigation requests from the more options screen and the settings screens below it into
 * module work on the one shared ModuleLoader. Forward routes load the target module with the given
 * bundle and leave earlier modules loaded, so the loaded set grows like a back stack. Pop-back
 * methods run inside a diModuleLoader block and pass unloadTo the module class named after the
 * screen being left. Three routes clear modules first: unloadAll for the old app and for
 * onboarding from server dev settings, and UnloadToInclusively for onboarding from my account.
 * Targets that need the platform are no-ops here.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.extension.unloadAll
import de.obviza.shared.core.di.extension.unloadTo
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.settings.AppPermissionsSettingsModule
import de.obviza.shared.di.module.feature.settings.AppSettingsModule
import de.obviza.shared.di.module.feature.settings.BetaFeaturesDevSettingsModule
import de.obviza.shared.di.module.feature.settings.ContentDevSettingsModule
import de.obviza.shared.di.module.feature.settings.DataProcessingSettingsModule
import de.obviza.shared.di.module.feature.settings.DesignSettingsModule
import de.obviza.shared.di.module.feature.settings.DevSettingsModule
import de.obviza.shared.di.module.feature.settings.GeneralSettingsModule
import de.obviza.shared.di.module.feature.settings.HelpSettingsModule
import de.obviza.shared.di.module.feature.settings.LanguageSettingsModule
import de.obviza.shared.di.module.feature.settings.MyAccountModule
import de.obviza.shared.di.module.feature.settings.MyEmailModule
import de.obviza.shared.di.module.feature.settings.PracticeSettingsModule
import de.obviza.shared.di.module.feature.settings.PurchasesDevSettingsModule
import de.obviza.shared.di.module.feature.settings.ServerDevSettingsModule
import de.obviza.shared.di.module.feature.settings.TeltetecSettingsModule
import de.obviza.shared.di.module.feature.settings.WebContentModule
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.bundle.AppPermissionsDataBundle
import de.obviza.shared.domain.model.settings.bundle.AppSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.BetaFeaturesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ContentDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DataProcessingSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DesignSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.GeneralSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.HelpSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.LanguageSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyAccountDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PurchasesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ServerDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.TeltetecSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate

/**
 * Navigation delegate implementation for the more options screen and the screens reached from it.
 * */
class MoreOptionsNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : MoreOptionsNavigatorDelegate {

    /**
     * Clears modules through unloadAll and ignores the bundle; unlike the other forward routes, no
     * module is loaded afterwards.
     */
    override fun navigateToOldAppFromMoreOptions(bundle: OldAppDataBundle) {
        diModuleLoader(moduleLoader) { unloadAll() }
    }

    override fun navigateToPackagesAndPricesFromMoreOptions(bundle: PackagesAndPricesDataBundle) {
        // The bundle goes to the loader unchanged; the delegate keeps no state of its own, so
        // every call acts only on moduleLoader.
        moduleLoader.loadPackagesAndPricesModule(bundle)
    }

    override fun navigateToMyAccountFromMoreOptions(bundle: MyAccountDataBundle) {
        moduleLoader.loadMyAccountModule(bundle)
    }

    override fun navigateToAppSettingsFromMoreOptions(bundle: AppSettingsDataBundle) {
        moduleLoader.loadAppSettingsModule(bundle)
    }

    override fun navigateToHelpSettingsFromMoreOptions(bundle: HelpSettingsDataBundle) {
        moduleLoader.loadHelpSettingsModule(bundle)
    }

    override fun navigateToWebBrowserFromMoreOptions(bundle: ExternalWebBrowserDataBundle) {
        // No-op in shared code
    }

    override fun navigateToDevSettingsFromMoreOptions(bundle: DevSettingsDataBundle) {
        moduleLoader.loadDevSettingsModule(bundle)
    }

    override fun navigateToWebContentFromMoreOptions(bundle: WebContentDataBundle) {
        // Web content is reached from three places, here, help and Teltetec settings, and all of
        // them call loadWebContentModule with their own bundle.
        moduleLoader.loadWebContentModule(bundle)
    }

    override fun navigateToGamesFromMoreOptions(bundle: GamesDataBundle) {
        // This class has no pop-back for the games module, and the same holds for grammar tutor,
        // shop search, packages and prices, family members, profile and pen connection.
        moduleLoader.loadGamesModule(bundle)
    }

    override fun navigateToGrammarTutorFromMoreOptions(bundle: GrammarTutorDataBundle) {
        moduleLoader.loadGrammarTutorModule(bundle)
    }

    override fun navigateToShopBooksSearchFromMoreOptions(bundle: ShopBooksSearchDataBundle) {
        moduleLoader.loadShopBooksSearchModule(bundle)
    }

    override fun navigateToShareAppFromMoreOptions(bundle: DeeplinkShareShortLinkDataBundle) {
        // No-op in shared code
    }

    /**
     * This is reached from the Teltetec settings screen, whose module therefore stays loaded
     * beneath the pen connection module.
     */
    override fun navigateToTeltetecPenConnectionFromTeltetecSettings(
        bundle: TeltetecPenConnectionDataBundle
    ) {
        moduleLoader.loadTeltetecPenConnectionModule(bundle)
    }

    override fun navigateToTeltetecSettingsFromAppSettings(bundle: TeltetecSettingsDataBundle) {
        // Opens a nested level: pen connection and web content can then be loaded above it, and
        // popBackFromTeltetecSettings takes this level back down.
        moduleLoader.loadTeltetecSettingsModule(bundle)
    }

    override fun navigateToDesignSettingsFromAppSettings(bundle: DesignSettingsDataBundle) {
        moduleLoader.loadDesignSettingsModule(bundle)
    }

    override fun navigateToGeneralSettingsFromAppSettings(bundle: GeneralSettingsDataBundle) {
        moduleLoader.loadGeneralSettingsModule(bundle)
    }

    override fun navigateToPracticeSettingsFromAppSettings(bundle: PracticeSettingsDataBundle) {
        moduleLoader.loadPracticeSettingsModule(bundle)
    }

    override fun navigateToLanguageSettingsFromAppSettings(bundle: LanguageSettingsDataBundle) {
        moduleLoader.loadLanguageSettingsModule(bundle)
    }

    override fun navigateToAppPermissionsSettingsFromHelp(bundle: AppPermissionsDataBundle) {
        moduleLoader.loadAppPermissionsSettingsModule(bundle)
    }

    override fun navigateToDataProcessingSettingsFromHelpSettings(
        bundle: DataProcessingSettingsDataBundle
    ) {
        // Pairs with popBackFromDataProcessingSettings, which passes DataProcessingSettingsModule
        // to unloadTo.
        moduleLoader.loadDataProcessingSettingsModule(bundle)
    }

    override fun navigateToSystemAppInfoFromAppPermissions(bundle: SystemAppInfoDataBundle) {
        // No-op in shared code
    }

    override fun navigateToWebContentFromHelp(bundle: WebContentDataBundle) {
        moduleLoader.loadWebContentModule(bundle)
    }

    override fun navigateToWebContentFromTeltetecSettings(bundle: WebContentDataBundle) {
        moduleLoader.loadWebContentModule(bundle)
    }

    override fun navigateToFamilyMemberListFromMoreOptions(bundle: FamilyMemberListDataBundle) {
        moduleLoader.loadFamilyMemberListModule(bundle)
    }

    override fun navigateToServerDevSettingsFromDevSettings(bundle: ServerDevSettingsDataBundle) {
        moduleLoader.loadServerDevSettingsModule(bundle)
    }

    override fun navigateToOnboardingUserListFromServerDevSettings(
        bundle: OnboardingUserListDataBundle
    ) {
        // The unload must come before the load. If the two calls were swapped, unloadAll would
        // also remove the onboarding module just loaded.
        diModuleLoader(moduleLoader) { unloadAll() }
        // Because everything was cleared just before, the onboarding list module has none of the
        // settings or dev settings modules beneath it.
        moduleLoader.loadOnboardingUserListModule(bundle)
    }

    override fun popBackFromDataProcessingSettings() {
        // The reified type argument names the module by its class, so no module instance is needed
        // to pop back.
        diModuleLoader(moduleLoader) { unloadTo<DataProcessingSettingsModule>() }
    }

    override fun navigateToOnboardingUserListFromMyAccount(bundle: OnboardingUserListDataBundle) {
        diModuleLoader(moduleLoader) {
            // The block's receiver becomes the loader of UnloadToInclusively, which is a function
            // of DiModuleLoaderAdvancedAPI run through internalModuleLoaderAPIScope. It walks the
            // loaded keys from newest to oldest and unloads each one until the latest HomeModule
            // key is gone, then verifies the dependencies of what remains. Example: with A, Home,
            // B, C loaded in that order, C, B and Home are unloaded and A stays. With no
            // HomeModule loaded, nothing is unloaded and only the dependency check runs.
            internalModuleLoaderAPIScope(UnloadToInclusively(this, false))
        }
        // Loading after the unload puts the onboarding list directly above whatever was loaded
        // before the latest HomeModule.
        moduleLoader.loadOnboardingUserListModule(bundle)
    }

    override fun navigateToSystemAppInfoFromGeneralSettings(bundle: SystemAppInfoDataBundle) {
        // No-op in shared code
    }

    override fun navigateToContentDevSettingsFromDevSettings(bundle: ContentDevSettingsDataBundle) {
        // Content, purchases, server and beta features dev settings are each loaded above
        // DevSettings, and each has its own popBackFrom method further down.
        moduleLoader.loadContentDevSettingsModule(bundle)
    }

    override fun navigateToPurchasesDevSettingsFromDevSettings(
        bundle: PurchasesDevSettingsDataBundle
    ) {
        moduleLoader.loadPurchasesDevSettingsModule(bundle)
    }

    override fun popBackFromDevSettings() {
        // Removing dev settings goes through the same unloadTo call as its children, only with
        // DevSettingsModule as the bound.
        diModuleLoader(moduleLoader) { unloadTo<DevSettingsModule>() }
    }

    override fun popBackFromServerDevSettings() {
        // Server dev settings can also be left through
        // navigateToOnboardingUserListFromServerDevSettings, which clears everything instead of
        // unloading to this module.
        diModuleLoader(moduleLoader) { unloadTo<ServerDevSettingsModule>() }
    }

    override fun popBackFromContentDevSettings() {
        diModuleLoader(moduleLoader) { unloadTo<ContentDevSettingsModule>() }
    }

    override fun popBackFromPurchasesDevSettings() {
        diModuleLoader(moduleLoader) { unloadTo<PurchasesDevSettingsModule>() }
    }

    override fun popBackFromHelpSettings() {
        // Help settings is the parent of app permissions and data processing settings, which are
        // loaded above it by the FromHelp routes.
        diModuleLoader(moduleLoader) { unloadTo<HelpSettingsModule>() }
    }

    override fun popBackFromGeneralSettings() {
        diModuleLoader(moduleLoader) { unloadTo<GeneralSettingsModule>() }
    }

    override fun navigateToBetaFeaturesDevSettingsFromDevSettings(
        bundle: BetaFeaturesDevSettingsDataBundle
    ) {
        moduleLoader.loadBetaFeaturesDevSettingsModule(bundle)
    }

    override fun popBackFromBetaFeaturesDevSettings() {
        diModuleLoader(moduleLoader) { unloadTo<BetaFeaturesDevSettingsModule>() }
    }

    override fun popBackFromMyAccount() {
        // My account has two exits: this pop-back, and onboarding from my account, which unloads
        // back through the latest HomeModule.
        diModuleLoader(moduleLoader) { unloadTo<MyAccountModule>() }
    }

    override fun navigateToMyEmailListFromMyAccount(bundle: MyEmailDataBundle) {
        moduleLoader.loadMyEmailModule(bundle)
    }

    override fun navigateToProfileFromMyAccount(bundle: ProfileDataBundle) {
        moduleLoader.loadProfileModule(bundle)
    }

    override fun popBackFromPracticeSettings() {
        diModuleLoader(moduleLoader) { unloadTo<PracticeSettingsModule>() }
    }

    override fun popBackFromDesignSettings() {
        diModuleLoader(moduleLoader) { unloadTo<DesignSettingsModule>() }
    }

    override fun popBackFromLanguageSettings() {
        diModuleLoader(moduleLoader) { unloadTo<LanguageSettingsModule>() }
    }

    override fun popBackFromAppSettings() {
        // App settings is the parent of the Teltetec, design, general, practice and language
        // settings modules, which the FromAppSettings routes load above it.
        diModuleLoader(moduleLoader) { unloadTo<AppSettingsModule>() }
    }

    override fun popBackFromTeltetecSettings() {
        diModuleLoader(moduleLoader) { unloadTo<TeltetecSettingsModule>() }
    }

    override fun popBackFromMyEmail() {
        diModuleLoader(moduleLoader) { unloadTo<MyEmailModule>() }
    }

    override fun popBackFromAppPermissionsSettings() {
        // App permissions settings is loaded from help; its own route to system app info is a
        // no-op here, so nothing is stacked above it from this class.
        diModuleLoader(moduleLoader) { unloadTo<AppPermissionsSettingsModule>() }
    }

    override fun popBackFromWebContent() {
        // One pop-back serves web content opened from more options, help and Teltetec settings,
        // since all three routes use loadWebContentModule.
        diModuleLoader(moduleLoader) { unloadTo<WebContentModule>() }
    }

}
