/*
 * Builds a ParentSettingsModule from the stored DataBundle each time this zero-argument function
 * is invoked, so every call yields a new instance.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.ParentSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ParentSettingsModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = ParentSettingsModule(bundle)
}
