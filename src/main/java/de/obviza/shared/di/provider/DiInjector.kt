/*
 * Resolves dependencies from the Koin container behind _DiInjectorCore.shared, which must be a
 * KoinComponent or the cast throws. retrieve uses the component's own scope when it is a
 * KoinScopeComponent and the root scope otherwise, then looks up the reified type without a
 * qualifier. get, inject and requireInject all delegate to retrieve, and lazyRetrieve runs the
 * same lookup on first access. The opt-in permits reading the internal scope registry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.di.provider

import de.obviza.shared.core.di.provider._DiInjectorCore
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.mp.KoinPlatformTools

object DiInjector {
    inline fun <reified T> retrieve(
        noinline parameters: (() -> ParametersHolder)? = null,
    ): T {
        val injector = (_DiInjectorCore.shared as KoinComponent)

        val scope = when (injector) {
            is KoinScopeComponent -> injector.scope
            else -> injector.getKoin().scopeRegistry.rootScope
        }

        return scope.get(qualifier = null, parameters = parameters)
    }

    @Deprecated(
        "This function may lead to unsafe lazy initialization. Consider using the " +
            "_lazyFactoryOf API with passing via constructor for safer dependency injection",
        replaceWith = ReplaceWith("Do not use it!"),
        level = DeprecationLevel.WARNING
    )
    inline fun <reified T> lazyRetrieve(
        noinline parameters: (() -> ParametersHolder)? = null,
    ): Lazy<T> {
        val injector = (_DiInjectorCore.shared as KoinComponent)

        // Only the cast runs eagerly; choosing the scope and resolving happen on the first read of
        // value, under Koin's default lazy thread-safety mode.
        return lazy(KoinPlatformTools.defaultLazyMode()) {
            val scope = when (injector) {
                is KoinScopeComponent -> injector.scope
                else -> injector.getKoin().scopeRegistry.rootScope
            }

            scope.get(qualifier = null, parameters = parameters)
        }
    }

    /**
     * The Koin container behind the shared core, for direct lookups.
     */
    val shared: Koin
        get() = _DiInjectorCore.shared.getKoin()

    /**
     * get and requireInject resolve with no parameters, while inject forwards its parameters to
     * retrieve.
     */
    inline fun <reified T> get(): T = retrieve()

    inline fun <reified T> inject(noinline parameters: (() -> ParametersHolder)? = null): T = retrieve(parameters)

    inline fun <reified T> requireInject(): T = retrieve()
}
