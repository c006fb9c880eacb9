/*
 * Wraps a DataBundle in a no-argument function that yields a LibraryModule typed as a
 * ModuleDefinition.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.library.LibraryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LibraryModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Every call receives the same stored bundle.
     */
    override fun invoke(): ModuleDefinition {
        return LibraryModule(bundle)
    }
}
