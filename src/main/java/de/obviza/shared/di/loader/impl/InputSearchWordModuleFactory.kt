/*
 * Supplies a zero-argument factory that builds a new InputSearchWordModule from the stored bundle
 * on every call, handing each module that same bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.input.InputSearchWordModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class InputSearchWordModuleFactory(
    private val bundle: DataBundle
): () -> ModuleDefinition {
    override fun invoke() = InputSearchWordModule(bundle)
}
