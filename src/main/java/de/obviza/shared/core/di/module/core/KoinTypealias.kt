/*
 * Wraps parts of the Koin module DSL: bind helpers, a parameters holder, a string qualifier, a
 * close callback, and _single/_factory. The last two build a root-scope BeanDefinition with no
 * secondary types, wrap it in a singleton or factory instance factory, and index it on the module
 * under its primary type. The file-wide suppressions and opt-in let these helpers reach Koin
 * members that are internal or marked as internal API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.core.di.module.core

import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Callbacks
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.bind as bindDefinition
import org.koin.dsl.binds as bindsDefinition

/**
 * Keeps the arguments in call order, nulls included, so a definition reads them by position; the
 * vararg array is copied into a mutable list.
 */
fun _parametersOf(vararg parameters: Any?) = ParametersHolder(parameters.toMutableList())

infix fun <S : Any> KoinDefinition<out S>.bind(clazz: KClass<S>): KoinDefinition<out S> = bindDefinition(clazz)

fun KoinDefinition<*>.binds(classes: Array<KClass<*>>): KoinDefinition<*> = bindsDefinition(classes)

/**
 * Unlike the infix bind, this returns the receiver itself rather than the value returned by Koin's
 * bind.
 */
inline fun <reified S : Any> KoinDefinition<out S>.bind(): KoinDefinition<out S> {
    bindDefinition(S::class)
    return this
}

inline fun <reified T : Any> Module._single(
    qualifier: Qualifier? = null,
    noinline definition: Definition<T>
): KoinDefinition<T> {
    // The arguments are, in order: the root scope qualifier, primary type T, the optional
    // qualifier, the builder lambda, the singleton kind, and an empty list of secondary types that
    // later bind calls extend.
    val beanDefinition = BeanDefinition<T>(
        // noinspection(AddAnnotationTargetUseSiteKotlin)
        @Suppress(
            "INVISIBLE_REFERENCE",
            "EXPOSED_PARAMETER_TYPE",
            "UNRESOLVED_REFERENCE",
            "OPT_IN_USAGE",
            "UNRESOLVED_REFERENCE_WRONG_RECEIVER"
        )
        ScopeRegistry.rootScopeQualifier,
        // noinspection(AddAnnotationTargetUseSiteKotlin)
        @Suppress(
            "INVISIBLE_REFERENCE",
            "EXPOSED_PARAMETER_TYPE",
            "UNRESOLVED_REFERENCE",
            "OPT_IN_USAGE",
            "UNRESOLVED_REFERENCE_WRONG_RECEIVER"
        )
        T::class,
        qualifier,
        definition,
        Kind.Singleton,
        // noinspection(AddAnnotationTargetUseSiteKotlin)
        @Suppress(
            "INVISIBLE_REFERENCE",
            "EXPOSED_PARAMETER_TYPE",
            "UNRESOLVED_REFERENCE",
            "OPT_IN_USAGE",
            "UNRESOLVED_REFERENCE_WRONG_RECEIVER"
        )
        listOf()
    )
    val factory = SingleInstanceFactory(beanDefinition)
    indexPrimaryType(factory)
    // The single is queued for eager creation only when the owning module was created with
    // createdAtStart; otherwise it is built on its first request.
    if (_createdAtStart) {
        prepareForCreationAtStart(factory)
    }
    return KoinDefinition(module = this, factory = factory)
}

inline fun <reified T : Any> Module._factory(
    qualifier: Qualifier? = null,
    noinline definition: Definition<T>
): KoinDefinition<T> {
    val beanDefinition = BeanDefinition<T>(
        // noinspection(AddAnnotationTargetUseSiteKotlin)
        @Suppress(
            "INVISIBLE_REFERENCE",
            "EXPOSED_PARAMETER_TYPE",
            "UNRESOLVED_REFERENCE",
            "OPT_IN_USAGE",
            "UNRESOLVED_REFERENCE_WRONG_RECEIVER"
        )
        ScopeRegistry.rootScopeQualifier,
        // noinspection(AddAnnotationTargetUseSiteKotlin)
        @Suppress(
            "INVISIBLE_REFERENCE",
            "EXPOSED_PARAMETER_TYPE",
            "UNRESOLVED_REFERENCE",
            "OPT_IN_USAGE",
            "UNRESOLVED_REFERENCE_WRONG_RECEIVER"
        )
        T::class,
        qualifier,
        definition,
        Kind.Factory,
        // noinspection(AddAnnotationTargetUseSiteKotlin)
        @Suppress(
            "INVISIBLE_REFERENCE",
            "EXPOSED_PARAMETER_TYPE",
            "UNRESOLVED_REFERENCE",
            "OPT_IN_USAGE",
            "UNRESOLVED_REFERENCE_WRONG_RECEIVER"
        )
        listOf()
    )
    // A factory builds a new instance for each request, so unlike _single it never checks the
    // module's createdAtStart flag.
    val factory = FactoryInstanceFactory(beanDefinition)
    indexPrimaryType(factory)
    return KoinDefinition(module = this, factory = factory)
}

fun _named(name: String): StringQualifier = StringQualifier(name)

infix fun <T> KoinDefinition<T>.onClose(onClose: (T?) -> Unit): KoinDefinition<T> {
    // Replaces any callbacks set earlier on this definition; the lambda may receive null.
    factory.beanDefinition.callbacks = Callbacks(onClose)
    return this
}
