/*
 * Two entry points that both take a deeplink DataBundle, one of them named for handling from root.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface DeeplinkNavigatorDelegate {
    fun handleDeeplinkDataBundle(bundle: DataBundle)
    fun handleDeeplinkDataBundleFromRoot(bundle: DataBundle)
}
