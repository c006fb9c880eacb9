/*
 * Supplies a zero-argument factory that builds a new InputCardSummaryModule from the stored bundle
 * on every call, handing each module that same bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.input.InputCardSummaryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class InputCardSummaryModuleFactory(
    private val bundle: DataBundle
): () -> ModuleDefinition {
    override fun invoke() = InputCardSummaryModule(bundle)
}
