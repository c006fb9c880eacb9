package de.obviza.ui.navigation.impl

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.ui.navigation.QCoordinator
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Get NodeNavigatorDelegate that's registered to the QCoordinator
 */
private inline fun <reified T : Any> QCoordinator.nodeNavigatorDelegate(): T {
  // The lambda is passed to Koin, which builds the parameters when resolving. This coordinator is
  // the only parameter, so the resolved delegate is tied to it.
  val parameters: () -> ParametersHolder = { parametersOf(this) }
  // Throws ClassCastException if the shared injector is not a KoinComponent.
  val shared = _DiInjectorCore.shared as KoinComponent
  // Resolve from the component's own scope if it has one, otherwise from the root scope
  val scope: Scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
  // Unqualified lookup by type; fails if no definition for T is registered.
  return scope.get(T::class, null, parameters)
}
