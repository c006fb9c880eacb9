/*
 * Builds a ReportsDifficultCardsModule from the stored DataBundle on each invocation, so callers
 * get a new module every time.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.reports.ReportsDifficultCardsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ReportsDifficultCardsModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = ReportsDifficultCardsModule(bundle)
}
