/*
 * Handles navigation out of the reports feature, either by loading another feature's DI module or
 * by unloading modules from the loader's stack. The pop actions run inside a diModuleLoader block
 * and call the private unloadTo helper, which walks a reversed snapshot of the loaded module keys
 * and then verifies dependencies. Forward navigation goes straight to the ModuleLoader load calls.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.di.module.feature.reports.ReportsMainModule
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate

class ReportsNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : ReportsNavigatorDelegate {

    /**
     * Removes ReportsMainModule along with every module loaded after it.
     */
    override fun popBackFromReports() {
        moduleLoader.diModuleLoader {
            unloadTo<ReportsMainModule>(inclusively = true)
        }
    }

    /**
     * Keeps HomeModule loaded and removes only the modules stacked above it. For example, if Home,
     * Reports and a later module are loaded, the last two are unloaded.
     */
    override fun popBackToHomeFromReports() {
        moduleLoader.diModuleLoader {
            unloadTo<HomeModule>(inclusively = false)
        }
    }

    override fun navigateToPackagesAndPricesFromReports(bundle: PackagesAndPricesDataBundle) {
        moduleLoader.loadPackagesAndPricesModule(bundle = bundle)
    }

    override fun navigateToParentSettingsFromReports(bundle: ParentSettingsDataBundle) {
        moduleLoader.loadParentSettingsModule(bundle = bundle)
    }

    /**
     * Does nothing on this side, so no module is loaded.
     */
    override fun navigateToNotificationSettingsFromReports(bundle: SystemAppInfoDataBundle) {
        // we have to show nothing at this side
    }

    override fun navigateToShareFromReports(bundle: DeeplinkShareShortLinkDataBundle) {
        // we have to show nothing at this side
    }

    // Unloads modules from the top of the stack down to the most recent module of type T,
    // including it when inclusively is set, otherwise keeping it loaded.
    private inline fun <reified T : Any> DiModuleLoader.unloadTo(
        inclusively: Boolean,
        ignoreNotFoundError: Boolean = false
    ) {
        val loader = this
        if (inclusively) {
            loader.internalModuleLoaderAPIScope {
                // Matches keys on their first component against T's class. Reversing the keys
                // picks the most recently loaded match.
                val key = loader.modules.keys.reversed().firstOrNull { it.first == T::class }
                if (key != null) {
                    if (!loader.modules.containsKey(key)) {
                        if (!ignoreNotFoundError) {
                            throw IllegalStateException("Module ${T::class} not found to unload inclusively")
                        }
                    } else {
                        // reversed() gives a separate list, so unloading from modules during the
                        // loop does not disturb this iteration.
                        val iterator = loader.modules.keys.reversed().listIterator()
                        // For example, keys [Home, Reports, Extra] reverse to [Extra, Reports,
                        // Home]. Extra and then Reports are unloaded, the key is gone and the loop
                        // stops, so Home stays loaded.
                        do {
                            if (!iterator.hasNext()) break
                            loader.run { unload(iterator.next().first) }
                        } while (loader.modules.keys.contains(key))
                    }
                }
                // If no key matched, this branch unloads nothing and throws no error, even when
                // ignoreNotFoundError is false.
                loader.run { verifyDependencies() }
            }
        } else {
            loader.internalModuleLoaderAPIScope {
                val key = loader.modules.keys.reversed().firstOrNull { it.first == T::class }
                if (key != null && loader.modules.containsKey(key)) {
                    val iterator = loader.modules.keys.reversed().listIterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        // Entries whose value is absent are skipped instead of unloaded.
                        val definition = loader.modules[entry]?.third ?: continue
                        // Unlike the inclusive branch, this stop test checks the stored definition
                        // with is T, not the key's class.
                        if (definition is T) break
                        loader.run { unload(entry.first) }
                    }
                } else if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${T::class} not found to unload exclusively")
                }
                loader.run { verifyDependencies() }
            }
        }
    }
}
