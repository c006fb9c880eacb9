/*
 * Resolves a CameraController from Koin on every invocation, passing along the stored qualifier
 * and parameters factory.
 */
package de.obviza.ui.node.shop

import de.obviza.ui.util.camera.CameraController
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CameraControllerRetriever(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> CameraController {

    override fun invoke(): CameraController {
        // Scope-aware components look up in their own scope, so scoped definitions are reachable;
        // plain components use the Koin root scope.
        val scope = when(component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }

        return scope.get(qualifier = qualifier, parameters = parameters)
    }
}
