/*
 * Function object producing a fresh ReportsMainModule from its DataBundle each time it is invoked.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.reports.ReportsMainModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ReportsMainModuleFactory(
    private val bundle: DataBundle
) : () -> ModuleDefinition {

    override fun invoke(): ModuleDefinition = ReportsMainModule(bundle)
}
