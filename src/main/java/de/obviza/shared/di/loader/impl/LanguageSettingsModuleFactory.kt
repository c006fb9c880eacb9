/*
 * Wraps a DataBundle in a no-argument function that yields a LanguageSettingsModule typed as a
 * ModuleDefinition.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.LanguageSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LanguageSettingsModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Every call receives the same stored bundle instance.
     */
    override fun invoke(): ModuleDefinition {
        return LanguageSettingsModule(bundle)
    }
}
