/*
 * Provides one process-wide Koin component that resolves a dependency by its reified type, either
 * at once or through a Lazy. Both paths use the component's own scope when it is a
 * KoinScopeComponent and the Koin root scope otherwise. They then call get with no qualifier and
 * the given parameters. The opt-in is required because scopeRegistry is internal Koin API.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.core.di.provider

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.mp.KoinPlatformTools

public class _DiInjectorCore private constructor() : KoinComponent {
    public companion object {
        /**
         * Built on first access, and the private constructor keeps this the only instance.
         */
        public val shared: _DiInjectorCore by lazy { _DiInjectorCore() }
    }

    public inline fun <reified T : Any> retrieve(
        noinline parameters: ParametersDefinition? = null
    ): T {
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent)
            component.scope
        else
            component.getKoin().scopeRegistry.rootScope
        return scope.get(T::class, null, parameters)
    }

    @Deprecated(
        message = "This function may lead to unsafe lazy initialization. Consider using the _lazyFactoryOf API with passing via constructor for safer dependency injection",
        replaceWith = ReplaceWith("Do not use it!"),
        level = DeprecationLevel.WARNING
    )
    public inline fun <reified T : Any> lazyRetrieve(
        noinline parameters: ParametersDefinition? = null
    ): Lazy<T> {
        val component: KoinComponent = this
        val mode = KoinPlatformTools.defaultLazyMode()
        // The scope is looked up on the first read of value, not when lazyRetrieve is called, so
        // definitions loaded in between are still found.
        return lazy(mode) {
            val scope = if (component is KoinScopeComponent)
                component.scope
            else
                component.getKoin().scopeRegistry.rootScope
            scope.get(T::class, null, parameters)
        }
    }
}
