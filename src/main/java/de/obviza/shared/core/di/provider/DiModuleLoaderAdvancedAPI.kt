package de.obviza.shared.core.di.provider

/**
 * Object class exposed to allow advanced access to DiModuleLoader utility functions.
 * It can be leveraged by any component which needs dependency injection loading capabilities.
 *
 * @see DiModuleLoader for the load, unload, verifyDependencies and forceUnloadAllModules functions.
 */
object DiModuleLoaderAdvancedAPI
