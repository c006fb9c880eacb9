/*
 * Module factory given by FamilyMemberDetailsModuleLoader to DiModuleLoader; it builds the module
 * from the stored bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.FamilyMemberDetailsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class FamilyMemberDetailsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    /**
     * Constructs a separate module every time it is called.
     */
    override fun invoke(): ModuleDefinition =
        FamilyMemberDetailsModule(bundle)
}
