/*
 * Zero-argument function that builds a PurchasesDevSettingsModule from the DataBundle it was
 * given, producing a new module on every call.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.PurchasesDevSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class PurchasesDevSettingsModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = PurchasesDevSettingsModule(bundle)
}
