/*
 * Used by DesignSettingsModuleLoader as the factory handed to DiModuleLoader, creating the module
 * from its bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.DesignSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class DesignSettingsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    /**
     * Creates a new module per call.
     */
    override fun invoke(): ModuleDefinition =
        DesignSettingsModule(bundle)
}
