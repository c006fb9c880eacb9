/*
 * Registers the subject item mapper in Koin as a factory, giving a new instance per injection;
 * unlike the card summary module, it needs no bundle.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.mapper.input.InputSubjectItemModelMapper
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf

internal class InputCommonModule : DependencyModuleDefinition() {

    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::InputSubjectItemModelMapper)
        }
    )

}
