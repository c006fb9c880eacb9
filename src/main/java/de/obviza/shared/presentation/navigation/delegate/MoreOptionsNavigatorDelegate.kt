/*
 * Holds the navigation contract for more options and the settings tree below it. More options
 * opens the top-level targets, while my account, app settings, help and dev settings open their
 * own sub-screens. Most settings screens have a matching popBack that takes no bundle. The methods
 * have no bodies, so an implementer overrides each one. Adding a settings screen in the same
 * pattern means a navigate method on its parent plus its own popBack. Some targets, such as
 * profile, packages and prices and teltetec pen connection, are shared with other delegates
 * through the same bundle type.
 */
package de.obviza.shared.presentation.navigation.delegate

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

interface MoreOptionsNavigatorDelegate {

    // More Options to other screens
    fun navigateToMyAccountFromMoreOptions(bundle: MyAccountDataBundle)
    fun navigateToGrammarTutorFromMoreOptions(bundle: GrammarTutorDataBundle)
    fun navigateToFamilyMemberListFromMoreOptions(bundle: FamilyMemberListDataBundle)
    fun navigateToPackagesAndPricesFromMoreOptions(bundle: PackagesAndPricesDataBundle)
    fun navigateToShopBooksSearchFromMoreOptions(bundle: ShopBooksSearchDataBundle)
    /**
     * Sharing the app uses DeeplinkShareShortLinkDataBundle, the type also used for sharing from
     * profile, reports, practice summary and GDPR consent.
     */
    fun navigateToShareAppFromMoreOptions(bundle: DeeplinkShareShortLinkDataBundle)
    fun navigateToGamesFromMoreOptions(bundle: GamesDataBundle)
    /**
     * This web content entry takes WebContentDataBundle, like the teltetec settings and help
     * entries further down. navigateToWebBrowserFromMoreOptions on the next line takes
     * ExternalWebBrowserDataBundle, which is a different type.
     */
    fun navigateToWebContentFromMoreOptions(bundle: WebContentDataBundle)
    fun navigateToWebBrowserFromMoreOptions(bundle: ExternalWebBrowserDataBundle)
    /**
     * Old app can also be reached from the onboarding user list with the same OldAppDataBundle.
     */
    fun navigateToOldAppFromMoreOptions(bundle: OldAppDataBundle)
    /**
     * Dev settings is the parent of the server, purchases, beta features and content dev settings
     * screens declared at the end. Each of those has its own navigate and popBack pair.
     */
    fun navigateToDevSettingsFromMoreOptions(bundle: DevSettingsDataBundle)
    fun navigateToAppSettingsFromMoreOptions(bundle: AppSettingsDataBundle)
    fun navigateToHelpSettingsFromMoreOptions(bundle: HelpSettingsDataBundle)

    // MyAccount to other screens
    fun navigateToProfileFromMyAccount(bundle: ProfileDataBundle)
    /**
     * Takes MyEmailDataBundle, the same type the learn center passes to
     * navigateToMyEmailFromLearnCenter. popBackFromMyEmail further down is the matching exit.
     */
    fun navigateToMyEmailListFromMyAccount(bundle: MyEmailDataBundle)
    /**
     * The onboarding user list is opened here and from server dev settings with the same bundle.
     * What it can open next is declared in OnboardingNavigatorDelegate.
     */
    fun navigateToOnboardingUserListFromMyAccount(bundle: OnboardingUserListDataBundle)

    // PopBack from MyAccount
    fun popBackFromMyAccount()

    // GeneralSettings DataBundle to other screens
    fun navigateToSystemAppInfoFromGeneralSettings(bundle: SystemAppInfoDataBundle)

    // AppPermissions BundleData to other screens
    fun navigateToSystemAppInfoFromAppPermissions(bundle: SystemAppInfoDataBundle)

    // AppSettings DataBundle to other screens
    fun navigateToGeneralSettingsFromAppSettings(bundle: GeneralSettingsDataBundle)
    fun navigateToDesignSettingsFromAppSettings(bundle: DesignSettingsDataBundle)
    fun navigateToLanguageSettingsFromAppSettings(bundle: LanguageSettingsDataBundle)
    fun navigateToPracticeSettingsFromAppSettings(bundle: PracticeSettingsDataBundle)
    fun navigateToTeltetecSettingsFromAppSettings(bundle: TeltetecSettingsDataBundle)
    fun popBackFromAppSettings()
    fun popBackFromGeneralSettings()
    /**
     * Data processing settings is opened from help, not from app settings, even though this
     * declaration sits among the app settings methods.
     */
    fun navigateToDataProcessingSettingsFromHelpSettings(bundle: DataProcessingSettingsDataBundle)
    /**
     * Web content is reached from More Options, teltetec settings and help with the same
     * WebContentDataBundle. popBackFromWebContent is the single exit for all three.
     */
    fun navigateToWebContentFromTeltetecSettings(bundle: WebContentDataBundle)
    fun popBackFromTeltetecSettings()
    fun popBackFromWebContent()
    fun popBackFromDesignSettings()
    fun popBackFromLanguageSettings()
    fun popBackFromPracticeSettings()
    /**
     * Learn center and practice also open teltetec pen connection with this bundle type.
     */
    fun navigateToTeltetecPenConnectionFromTeltetecSettings(bundle: TeltetecPenConnectionDataBundle)
    fun navigateToWebContentFromHelp(bundle: WebContentDataBundle)
    fun popBackFromHelpSettings()
    fun popBackFromDataProcessingSettings()
    fun popBackFromMyEmail()
    fun popBackFromAppPermissionsSettings()
    /**
     * App permissions is opened from help. Its exit is popBackFromAppPermissionsSettings just
     * above, and it can move on to system app info with SystemAppInfoDataBundle.
     */
    fun navigateToAppPermissionsSettingsFromHelp(bundle: AppPermissionsDataBundle)
    fun navigateToServerDevSettingsFromDevSettings(bundle: ServerDevSettingsDataBundle)
    fun navigateToPurchasesDevSettingsFromDevSettings(bundle: PurchasesDevSettingsDataBundle)
    fun navigateToBetaFeaturesDevSettingsFromDevSettings(bundle: BetaFeaturesDevSettingsDataBundle)
    fun navigateToContentDevSettingsFromDevSettings(bundle: ContentDevSettingsDataBundle)
    fun popBackFromDevSettings()
    fun popBackFromPurchasesDevSettings()
    fun popBackFromServerDevSettings()
    fun popBackFromContentDevSettings()
    fun popBackFromBetaFeaturesDevSettings()
    /**
     * This is a second entry into the onboarding user list, from server dev settings, and it uses
     * the same OnboardingUserListDataBundle as the my account path.
     */
    fun navigateToOnboardingUserListFromServerDevSettings(bundle: OnboardingUserListDataBundle)

}
