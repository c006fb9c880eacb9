/*
 * Deferred factory that the matching load block gives to the loader, holding the bundle until
 * then.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.teltetec.TeltetecPenTrainingModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class TeltetecPenTrainingModuleProvider(private val bundle: DataBundle) :
    () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition {
        // Every call returns a new module built from the stored bundle.
        return TeltetecPenTrainingModule(bundle)
    }
}
