/*
 * Declares a top-level function that takes an imprint string and does nothing.
 */
package de.obviza.shared.core.di.provider

public fun unloadAssociatedByImprintViewModels(imprint: String) {}
