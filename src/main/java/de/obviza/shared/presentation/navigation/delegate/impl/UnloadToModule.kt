package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.core.di.module.core.ModuleDefinition
import kotlin.reflect.KClass

/**
 * Unloads modules newest first down to the most recent [module]; with [inclusively] that module
 * goes too. A missing module throws unless [ignoreNotFoundError]. Dependencies are verified last.
 */
internal fun unloadToModule(
    loader: DiModuleLoader,
    api: DiModuleLoaderAdvancedAPI,
    module: KClass<out ModuleDefinition>,
    inclusively: Boolean,
    ignoreNotFoundError: Boolean,
) {
    val target = loader.modules.keys.reversed().firstOrNull { it.first == module }
    if (target != null) {
        for (key in loader.modules.keys.reversed()) {
            if (key == target && !inclusively) break
            loader.unload(api, key.first, key.second)
            if (key == target) break
        }
    } else if (!ignoreNotFoundError) {
        error("Module $module not found to unload ${if (inclusively) "inclusively" else "exclusively"}")
    }
    loader.verifyDependencies(api)
}
