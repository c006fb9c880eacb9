/*
 * Wraps a DataBundle in a no-argument function that yields a MemorizingModule typed as a
 * ModuleDefinition.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.practice.MemorizingModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class MemorizingModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Every call receives the same stored bundle.
     */
    override fun invoke(): ModuleDefinition {
        return MemorizingModule(bundle)
    }
}
