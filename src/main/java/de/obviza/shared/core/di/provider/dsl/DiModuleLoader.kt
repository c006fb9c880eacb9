package de.obviza.shared.core.di.provider.dsl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.SharedModuleLoader

/**
 * This is a delegate method to get the shared/app's main [DiModuleLoader].
 *
 * @param[op] is applied to the shared loader, e.g. to load specific modules
 */
fun SharedModuleLoader.diModuleLoader(op: DiModuleLoader.() -> Unit = {}) = (DiModuleLoader.shared).also(op)

/**
 * The same delegate called with the loader as an argument: `diModuleLoader(moduleLoader) { ... }`.
 */
@JvmName("diModuleLoaderOf")
fun diModuleLoader(loader: SharedModuleLoader, op: DiModuleLoader.() -> Unit = {}) = loader.diModuleLoader(op)
