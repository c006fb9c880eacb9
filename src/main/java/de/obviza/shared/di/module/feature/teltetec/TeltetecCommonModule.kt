/*
 * Registers TeltetecPenOperator from the pen manager and the pen remote manager. Unlike the
 * bundle-bound modules it takes no imprint, and TeltetecPenConnectionModule pulls it in through
 * dependsOn.
 */
package de.obviza.shared.di.module.feature.teltetec

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator

class TeltetecCommonModule : DependencyModuleDefinition() {

    override fun get() = buildModule {
        factory {
            TeltetecPenOperator(teltetecPenManager = get(), teltetecPenRemoteManager = get())
        }
    }

}
