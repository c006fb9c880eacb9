/*
 * Calling this zero-argument function constructs a new ServerDevSettingsModule from the DataBundle
 * passed in at construction, one instance per call.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.ServerDevSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ServerDevSettingsModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = ServerDevSettingsModule(bundle)
}
