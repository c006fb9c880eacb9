/*
 * Deferred factory that the matching load block passes to the loader, holding the bundle until
 * then.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.teltetec.TeltetecPenConnectionModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class TeltetecPenConnectionModuleProvider(private val bundle: DataBundle) :
    () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition {
        // Each call builds a new module from the stored bundle.
        return TeltetecPenConnectionModule(bundle)
    }
}
