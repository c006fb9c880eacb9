/*
 * Dispatches deeplink bundles by their type. Some bundles become side effects (a message, an
 * external browser, a share sheet or a log line), one becomes the new root, and every other bundle
 * is routed. Both public entry points forward to the wrapped delegate and then share handleBundle.
 * The root entry differs only in that it may request a home tab reset and passes fromRoot = true.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkFingerprintNotFoundDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkNotFoundDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.setHomeResetTabToDefault
import de.obviza.util.Log

class DeeplinkNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: DeeplinkNavigatorDelegate,
    private val appSettingsManager: AppSettingsManager,
    private val messageManager: MessageManager,
    private val intentProvider: IntentProvider,
) : DeeplinkNavigatorDelegate {

    /**
     * A bundle that is pushed first clears the stack down to root, so the deeplink target is placed
     * directly on top of root; the others leave the stack as it is.
     */
    override fun handleDeeplinkDataBundleFromRoot(bundle: DataBundle) {
        // A home tab reset is requested only when a user id is set; with none, the bundle is
        // handled without touching home.
        if (appSettingsManager.currentUserId != null) {
            coordinator.setHomeResetTabToDefault()
        }
        delegate.handleDeeplinkDataBundleFromRoot(bundle)
        handleBundle(bundle, fromRoot = true)
    }

    override fun handleDeeplinkDataBundle(bundle: DataBundle) {
        delegate.handleDeeplinkDataBundle(bundle)
        handleBundle(bundle)
    }

    /**
     * fromRoot defaults to false, so handleDeeplinkDataBundle never pops to root before routing.
     */
    private fun handleBundle(bundle: DataBundle, fromRoot: Boolean = false) {
        // Branches are checked in order, so a bundle matching several types takes the first
        // branch. Only this branch's root call and the else branch change the navigation stack.
        when (bundle) {
            is MessageInfoDataBundle -> {
                messageManager.send(bundle.message)
            }
            is ExternalWebBrowserDataBundle -> {
                intentProvider.openInExternalWebBrowser(bundle)
            }
            is DeeplinkNotFoundDataBundle -> {
                Log.d(
                    tag = "DeeplinkNodeNavigatorImpl",
                    msg = "Deeplink not found:: ${bundle.link}, imprint::${bundle.imprint}"
                )
            }
            is DeeplinkFingerprintNotFoundDataBundle -> {
                val msg = "Deeplink fingerprint not found:: $bundle, imprint::${bundle.imprint}"
                Log.d(
                    tag = "DeeplinkNodeNavigatorImpl",
                    msg = msg
                )
            }
            is OnboardingUserListDataBundle -> {
                // This bundle is handled through root whatever fromRoot is, so both entry points
                // treat it the same way.
                coordinator.root(bundle)
            }
            is DeeplinkShareShortLinkDataBundle -> {
                intentProvider.shareDeeplinkBundle(bundle)
            }
            else -> {
                // The isRoot check skips the pop when the stack is already at root. Example: with
                // a stack of root then A, the root entry pops back to root and then routes the
                // bundle, while handleDeeplinkDataBundle routes it above A.
                if (fromRoot && !coordinator.isRoot()) {
                    coordinator.popToRoot()
                }
                coordinator.route(bundle)
            }
        }
    }
}
