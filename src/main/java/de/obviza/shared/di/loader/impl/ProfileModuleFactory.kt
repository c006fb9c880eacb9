/*
 * Creates a ProfileModule from the held DataBundle whenever invoked; each call constructs a
 * separate instance.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.profile.ProfileModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ProfileModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = ProfileModule(bundle)
}
