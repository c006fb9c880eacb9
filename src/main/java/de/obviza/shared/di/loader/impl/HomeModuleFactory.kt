/*
 * Supplies a zero-argument factory that builds a new HomeModule from the stored bundle each time
 * it is called.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class HomeModuleFactory(
    private val bundle: DataBundle
): () -> ModuleDefinition {
    override fun invoke() = HomeModule(bundle)
}
