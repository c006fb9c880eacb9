package de.obviza.shared.core.di.provider

/**
 * Interface used to indicate classes having the ability to load/unload dependency injection
 * module.
 *
 * @see DiModuleLoader for complete implementation.
 */
interface SharedModuleLoader
