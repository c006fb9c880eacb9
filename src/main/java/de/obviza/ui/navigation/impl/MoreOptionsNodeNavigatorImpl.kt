/*
 * Carries out every More Options navigation request after first passing the same request to a
 * wrapped MoreOptionsNavigatorDelegate. Each override runs in the same order: the inner delegate
 * is called with the identical arguments, then one action follows. For in-app screens that action
 * is coordinator.route or root with the bundle, and for back navigation it is coordinator.popBack
 * keyed by the bundle's class. For system and external destinations it is an IntentProvider call.
 * The class keeps no mutable state of its own. The old-app switch is the one method that works
 * directly on the current activity: it clears push and transfer state, launches login, optionally
 * opens a feedback link, and finishes the activity.
 */
package de.obviza.ui.navigation.impl

import android.content.Intent
import android.net.Uri

import de.obviza.shared.core.domain.util.ActivityProvider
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
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.sync2.ui.login.LoginActivity
import de.obviza.sync2.util.push_notification.NotificationHelper
import de.obviza.ui.navigation.MaterialSharedAxisTransitionFade
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.overrideNavTransition
import de.obviza.ui.navigation.extension.popBack
import de.obviza.util.SharedPreferencesUtils

/**
 * Implements MoreOptionsNavigatorDelegate and also holds one, so it sits in front of another
 * implementation, and the inner delegate hears of each request before the screen changes. The
 * coordinator drives in-app screens, activityProvider supplies the activity for the old-app
 * switch, and intentProvider handles destinations the coordinator does not. Because the inner
 * delegate is called first, an exception thrown there stops the navigation step that follows it.
 */
class MoreOptionsNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: MoreOptionsNavigatorDelegate,
    private val activityProvider: ActivityProvider,
    private val intentProvider: IntentProvider
) : MoreOptionsNavigatorDelegate {

    /**
     * Dev settings is opened through route with the bundle as its data, and its four sub-screens
     * are routed from there.
     */
    override fun navigateToDevSettingsFromMoreOptions(bundle: DevSettingsDataBundle) {
        delegate.navigateToDevSettingsFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    override fun navigateToOnboardingUserListFromServerDevSettings(
        bundle: OnboardingUserListDataBundle
    ) {
        delegate.navigateToOnboardingUserListFromServerDevSettings(bundle)

        // Unlike the My Account path to the same user list, this path wraps root in
        // overrideNavTransition with MaterialSharedAxisTransitionFade, so only this entry gets the
        // fade transition. Inside the block, root is called on the block's receiver rather than on
        // coordinator directly.
        coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
            root(data = bundle)
        }
    }

    override fun popBackFromDevSettings() {
        delegate.popBackFromDevSettings()
        // popBack picks the screen by bundle class, so a navigate call and its pop are linked only
        // by using the same bundle type, here DevSettingsDataBundle.
        coordinator.popBack(DevSettingsDataBundle::class)
    }

    override fun popBackFromServerDevSettings() {
        delegate.popBackFromServerDevSettings()
        coordinator.popBack(ServerDevSettingsDataBundle::class)
    }

    override fun popBackFromContentDevSettings() {
        delegate.popBackFromContentDevSettings()
        coordinator.popBack(ContentDevSettingsDataBundle::class)
    }

    override fun popBackFromPurchasesDevSettings() {
        delegate.popBackFromPurchasesDevSettings()
        coordinator.popBack(PurchasesDevSettingsDataBundle::class)
    }

    /**
     * Purchases, beta features, content and server dev settings all follow one pattern: each is
     * routed from dev settings with its own bundle and closed by a popBack keyed to that bundle's
     * class.
     */
    override fun navigateToPurchasesDevSettingsFromDevSettings(bundle: PurchasesDevSettingsDataBundle) {
        delegate.navigateToPurchasesDevSettingsFromDevSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun navigateToBetaFeaturesDevSettingsFromDevSettings(bundle: BetaFeaturesDevSettingsDataBundle) {
        delegate.navigateToBetaFeaturesDevSettingsFromDevSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromBetaFeaturesDevSettings() {
        delegate.popBackFromBetaFeaturesDevSettings()
        coordinator.popBack(BetaFeaturesDevSettingsDataBundle::class)
    }

    override fun navigateToContentDevSettingsFromDevSettings(bundle: ContentDevSettingsDataBundle) {
        delegate.navigateToContentDevSettingsFromDevSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun navigateToServerDevSettingsFromDevSettings(bundle: ServerDevSettingsDataBundle) {
        delegate.navigateToServerDevSettingsFromDevSettings(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * The bundle is passed unchanged to both the inner delegate and the coordinator, as in every
     * route call in this class.
     */
    override fun navigateToPackagesAndPricesFromMoreOptions(bundle: PackagesAndPricesDataBundle) {
        delegate.navigateToPackagesAndPricesFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * This method does not call the coordinator and works on the platform activity instead. The
     * inner delegate is still notified even when no activity is available.
     */
    override fun navigateToOldAppFromMoreOptions(bundle: OldAppDataBundle) {
        delegate.navigateToOldAppFromMoreOptions(bundle)

        // When activityProvider has no current activity, the let block is skipped and none of the
        // steps below run: no state is reset, no login screen opens and nothing is finished.
        activityProvider.current?.let { activity ->
            NotificationHelper.resetExistingPushToken(activity)
            SharedPreferencesUtils.setBoolean(activity, "is_database_transferred", false)
            // setFlags replaces any flags getIntent put on the intent with
            // FLAG_ACTIVITY_REORDER_TO_FRONT. With that flag, an existing LoginActivity in the
            // task is brought to the front instead of a new instance being created.
            activity.startActivity(
                LoginActivity.getIntent(activity).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
            // A null clientFeedbackLink skips this step. When a link is present, it is started
            // after the login intent, so the feedback page is the later of the two launches.
            bundle.clientFeedbackLink?.let { clientFeedbackLink ->
                activity.startActivity(
                    with(Intent(Intent.ACTION_VIEW)) {
                        data = Uri.parse(clientFeedbackLink)
                        this
                    }
                )
            }

            // now you can finish current activity
            activity.finish()
        }
    }

    /**
     * My Account leads to three further destinations: the onboarding user list through root, plus
     * the email list and the profile through route.
     */
    override fun navigateToMyAccountFromMoreOptions(bundle: MyAccountDataBundle) {
        delegate.navigateToMyAccountFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * Practice, general, design, language and Teltetec settings are children of app settings. Each
     * one is routed with its own bundle and popped by that bundle's class.
     */
    override fun navigateToPracticeSettingsFromAppSettings(bundle: PracticeSettingsDataBundle) {
        delegate.navigateToPracticeSettingsFromAppSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromPracticeSettings() {
        delegate.popBackFromPracticeSettings()
        coordinator.popBack(PracticeSettingsDataBundle::class)
    }

    override fun navigateToGeneralSettingsFromAppSettings(bundle: GeneralSettingsDataBundle) {
        delegate.navigateToGeneralSettingsFromAppSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromGeneralSettings() {
        delegate.popBackFromGeneralSettings()
        coordinator.popBack(GeneralSettingsDataBundle::class)
    }

    override fun navigateToDesignSettingsFromAppSettings(bundle: DesignSettingsDataBundle) {
        delegate.navigateToDesignSettingsFromAppSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromDesignSettings() {
        delegate.popBackFromDesignSettings()
        coordinator.popBack(DesignSettingsDataBundle::class)
    }

    override fun navigateToLanguageSettingsFromAppSettings(bundle: LanguageSettingsDataBundle) {
        delegate.navigateToLanguageSettingsFromAppSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromLanguageSettings() {
        delegate.popBackFromLanguageSettings()
        coordinator.popBack(LanguageSettingsDataBundle::class)
    }

    /**
     * Teltetec settings has two child routes, pen connection and web content. Web content shares
     * its bundle type with the Help and More Options entries.
     */
    override fun navigateToTeltetecSettingsFromAppSettings(bundle: TeltetecSettingsDataBundle) {
        delegate.navigateToTeltetecSettingsFromAppSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromTeltetecSettings() {
        delegate.popBackFromTeltetecSettings()
        coordinator.popBack(TeltetecSettingsDataBundle::class)
    }

    override fun navigateToTeltetecPenConnectionFromTeltetecSettings(bundle: TeltetecPenConnectionDataBundle) {
        delegate.navigateToTeltetecPenConnectionFromTeltetecSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun navigateToWebContentFromTeltetecSettings(bundle: WebContentDataBundle) {
        delegate.navigateToWebContentFromTeltetecSettings(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * Help settings is the parent of app permissions, data processing and its own web content
     * entry.
     */
    override fun navigateToHelpSettingsFromMoreOptions(bundle: HelpSettingsDataBundle) {
        delegate.navigateToHelpSettingsFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromHelpSettings() {
        delegate.popBackFromHelpSettings()
        coordinator.popBack(HelpSettingsDataBundle::class)
    }

    override fun navigateToAppPermissionsSettingsFromHelp(bundle: AppPermissionsDataBundle) {
        delegate.navigateToAppPermissionsSettingsFromHelp(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromAppPermissionsSettings() {
        delegate.popBackFromAppPermissionsSettings()
        coordinator.popBack(AppPermissionsDataBundle::class)
    }

    /**
     * System app info goes to intentProvider, and the coordinator is not called, so no popBack in
     * this class targets it.
     */
    override fun navigateToSystemAppInfoFromAppPermissions(bundle: SystemAppInfoDataBundle) {
        delegate.navigateToSystemAppInfoFromAppPermissions(bundle)
        intentProvider.openSystemAppInfo(bundle)
    }

    /**
     * All three web content entries route the same WebContentDataBundle type, so they differ only
     * in which inner delegate method is notified.
     */
    override fun navigateToWebContentFromHelp(bundle: WebContentDataBundle) {
        delegate.navigateToWebContentFromHelp(bundle)
        coordinator.route(data = bundle)
    }

    override fun navigateToWebContentFromMoreOptions(bundle: WebContentDataBundle) {
        delegate.navigateToWebContentFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromWebContent() {
        delegate.popBackFromWebContent()
        // WebContentDataBundle is routed from Teltetec settings, Help and More Options, and this
        // single pop serves all three entry points.
        coordinator.popBack(WebContentDataBundle::class)
    }

    /**
     * Sharing passes the short-link bundle to intentProvider and leaves the coordinator untouched.
     */
    override fun navigateToShareAppFromMoreOptions(bundle: DeeplinkShareShortLinkDataBundle) {
        delegate.navigateToShareAppFromMoreOptions(bundle)
        intentProvider.shareDeeplinkBundle(bundle)
    }

    override fun navigateToShopBooksSearchFromMoreOptions(bundle: ShopBooksSearchDataBundle) {
        delegate.navigateToShopBooksSearchFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    override fun navigateToOnboardingUserListFromMyAccount(bundle: OnboardingUserListDataBundle) {
        delegate.navigateToOnboardingUserListFromMyAccount(bundle)
        // This uses root instead of route and keeps the coordinator's default transition, unlike
        // the server dev settings path to the same user list.
        coordinator.root(data = bundle)
    }

    /**
     * Data processing is routed from help settings and closed by popBackFromDataProcessingSettings
     * through its bundle class.
     */
    override fun navigateToDataProcessingSettingsFromHelpSettings(
        bundle: DataProcessingSettingsDataBundle
    ) {
        delegate.navigateToDataProcessingSettingsFromHelpSettings(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromDataProcessingSettings() {
        delegate.popBackFromDataProcessingSettings()
        coordinator.popBack(DataProcessingSettingsDataBundle::class)
    }

    /**
     * The family member list is routed straight from More Options with its bundle as the route
     * data.
     */
    override fun navigateToFamilyMemberListFromMoreOptions(
        bundle: FamilyMemberListDataBundle
    ) {
        delegate.navigateToFamilyMemberListFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * This pops by MyAccountDataBundle, the same bundle class that
     * navigateToMyAccountFromMoreOptions routes.
     */
    override fun popBackFromMyAccount() {
        delegate.popBackFromMyAccount()
        coordinator.popBack(MyAccountDataBundle::class)
    }

    /**
     * The email list is a child of My Account and is closed by popBackFromMyEmail through
     * MyEmailDataBundle.
     */
    override fun navigateToMyEmailListFromMyAccount(bundle: MyEmailDataBundle) {
        delegate.navigateToMyEmailListFromMyAccount(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromMyEmail() {
        delegate.popBackFromMyEmail()
        coordinator.popBack(MyEmailDataBundle::class)
    }

    /**
     * Profile is routed from My Account and shares the plain route pattern of the other child
     * screens.
     */
    override fun navigateToProfileFromMyAccount(bundle: ProfileDataBundle) {
        delegate.navigateToProfileFromMyAccount(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * Games is routed from More Options with its bundle as the route data.
     */
    override fun navigateToGamesFromMoreOptions(bundle: GamesDataBundle) {
        delegate.navigateToGamesFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * App settings is the parent of the five settings sub-screens above and is closed by
     * popBackFromAppSettings through its bundle class.
     */
    override fun navigateToAppSettingsFromMoreOptions(bundle: AppSettingsDataBundle) {
        delegate.navigateToAppSettingsFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    override fun popBackFromAppSettings() {
        delegate.popBackFromAppSettings()
        coordinator.popBack(AppSettingsDataBundle::class)
    }

    /**
     * Grammar tutor is routed from More Options like the other in-app entries.
     */
    override fun navigateToGrammarTutorFromMoreOptions(bundle: GrammarTutorDataBundle) {
        delegate.navigateToGrammarTutorFromMoreOptions(bundle)
        coordinator.route(data = bundle)
    }

    /**
     * The external browser bundle goes to intentProvider.openInExternalWebBrowser, and the
     * coordinator is not called.
     */
    override fun navigateToWebBrowserFromMoreOptions(bundle: ExternalWebBrowserDataBundle) {
        delegate.navigateToWebBrowserFromMoreOptions(bundle)
        intentProvider.openInExternalWebBrowser(bundle)
    }

    /**
     * This is the second entry to system app info. It uses the same SystemAppInfoDataBundle type
     * as the App Permissions path, so both reach the same intentProvider.openSystemAppInfo call.
     */
    override fun navigateToSystemAppInfoFromGeneralSettings(bundle: SystemAppInfoDataBundle) {
        delegate.navigateToSystemAppInfoFromGeneralSettings(bundle)
        intentProvider.openSystemAppInfo(bundle)
    }
}
