/*
 * Constructs a PracticeModule from the held DataBundle on every invocation, so repeated calls
 * return distinct modules.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.practice.PracticeModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class PracticeModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = PracticeModule(bundle)
}
