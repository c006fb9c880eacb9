/*
 * Reports has two exits without bundles, a plain popBack and a pop back to home. It opens packages
 * and prices, a share link, parent settings and notification settings. Notification settings takes
 * SystemAppInfoDataBundle here, as it does from practice.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle

interface ReportsNavigatorDelegate {

    // Reports to other screens
    fun popBackFromReports()

    fun navigateToPackagesAndPricesFromReports(bundle: PackagesAndPricesDataBundle)

    fun navigateToShareFromReports(bundle: DeeplinkShareShortLinkDataBundle)

    fun popBackToHomeFromReports()

    fun navigateToParentSettingsFromReports(bundle: ParentSettingsDataBundle)

    fun navigateToNotificationSettingsFromReports(bundle: SystemAppInfoDataBundle)
}
