/*
 * Acts as a no-argument function that builds a BetaFeaturesDevSettingsModule from the DataBundle
 * given at construction.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.BetaFeaturesDevSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class BetaFeaturesDevSettingsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    override fun invoke(): ModuleDefinition {
        // Each call constructs a new module instance.
        return BetaFeaturesDevSettingsModule(bundle)
    }

}
