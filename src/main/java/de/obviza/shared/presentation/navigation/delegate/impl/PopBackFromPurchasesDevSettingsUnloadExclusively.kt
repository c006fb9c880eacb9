/*
 * Unloads every module registered after the last PurchasesDevSettingsModule entry, keeps that
 * entry, and then verifies dependencies. Keys of the loader's modules map are pairs whose first
 * element is a module class. The third element of each value is the module definition, and each
 * unload goes through the given advanced API scope by class.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.PurchasesDevSettingsModule

class PopBackFromPurchasesDevSettingsUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        val keyIndex = loader.modules.keys
            .reversed()
            .firstOrNull { it.first == PurchasesDevSettingsModule::class }
        // Proceeds only if the last key that names PurchasesDevSettingsModule is present in the
        // map. Otherwise error() throws IllegalStateException, unless ignoreNotFoundError is set.
        if (keyIndex in loader.modules) {
            // Unload every module above the target module, keeping the target itself
            for (pair in loader.modules.keys.reversed()) {
                val moduleDefinition = loader.modules[pair]?.third
                when (moduleDefinition) {
                    // Keys with no stored entry are skipped. The walk stops at the first
                    // definition that is a PurchasesDevSettingsModule, so with keys A, Purchases,
                    // B, C it unloads C and then B.
                    null -> continue
                    is PurchasesDevSettingsModule -> break
                    else -> loader.unload(scope = scope, module = pair.first)
                }
            }
        } else if (ignoreNotFoundError.not()) {
            error("Module ${PurchasesDevSettingsModule::class} not found to unload exclusively")
        }
        // Runs after the unloads and also when a missing target is tolerated. Only a thrown error
        // skips it.
        loader.verifyDependencies(scope = scope)
    }
}
