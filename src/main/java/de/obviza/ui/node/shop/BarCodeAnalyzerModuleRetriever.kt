/*
 * Resolves a BarCodeAnalyzerModule from Koin each time it is invoked, using the stored qualifier
 * and parameters factory.
 */
package de.obviza.ui.node.shop

import de.obviza.ui.util.camera.BarCodeAnalyzerModule
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class BarCodeAnalyzerModuleRetriever(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> BarCodeAnalyzerModule {

    override fun invoke(): BarCodeAnalyzerModule {
        // A scoped component resolves from its own scope, so definitions in that scope are found;
        // any other component falls back to the root scope.
        val scope = when(component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }

        return scope.get(qualifier = qualifier, parameters = parameters)
    }
}
