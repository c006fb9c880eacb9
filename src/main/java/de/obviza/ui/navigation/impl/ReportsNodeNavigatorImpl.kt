/*
 * Carries out the navigation requested from the reports screen. Each method first passes the same
 * call and bundle to the injected ReportsNavigatorDelegate, and only then acts. Pops and screen
 * routes change the QCoordinator stack. System app info and sharing go to IntentProvider, and
 * those two methods do not touch the coordinator. The class implements the same interface it
 * wraps, so RootNodeNavigatorImpl can forward its reports calls here one to one.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.popTo

public class ReportsNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val `delegate`: ReportsNavigatorDelegate,
    private val intentProvider: IntentProvider
) : ReportsNavigatorDelegate {
  override fun popBackFromReports() {
    `delegate`.popBackFromReports()
    coordinator.popBack(ReportsDataBundle::class)
  }

  override fun popBackToHomeFromReports() {
    `delegate`.popBackToHomeFromReports()
    // Unlike the home exits of ShopNodeNavigatorImpl, no setHomeResetTabToDefault call comes
    // before this popTo, so no home tab reset is requested from reports.
    coordinator.popTo(HomeDataBundle::class, false)
  }

  override fun navigateToNotificationSettingsFromReports(bundle: SystemAppInfoDataBundle) {
    `delegate`.navigateToNotificationSettingsFromReports(bundle)
    // Notification settings are reached through the same IntentProvider.openSystemAppInfo call
    // that the shop and pen connection navigators use, with a SystemAppInfoDataBundle.
    intentProvider.openSystemAppInfo(bundle)
  }

  override fun navigateToPackagesAndPricesFromReports(bundle: PackagesAndPricesDataBundle) {
    `delegate`.navigateToPackagesAndPricesFromReports(bundle)
    coordinator.`route`(bundle)
  }

  override fun navigateToShareFromReports(bundle: DeeplinkShareShortLinkDataBundle) {
    `delegate`.navigateToShareFromReports(bundle)
    intentProvider.shareDeeplinkBundle(bundle)
  }

  override fun navigateToParentSettingsFromReports(bundle: ParentSettingsDataBundle) {
    `delegate`.navigateToParentSettingsFromReports(bundle)
    coordinator.`route`(bundle)
  }
}
