/*
 * Registers TestCenterTestModelMapper as a Koin factory, so each request gets a new instance; this
 * module declares no data stores or view models.
 */
package de.obviza.shared.di.module.feature.test_center

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.mapper.test_center.TestCenterTestModelMapper
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf

class TestCommonModule : DependencyModuleDefinition() {

    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::TestCenterTestModelMapper)
        },
    )

}
