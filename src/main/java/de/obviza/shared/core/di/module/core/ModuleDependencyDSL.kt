/*
 * Small helpers for module definitions: dependency builds one entry of a dependsOn list, and
 * _module builds a Koin Module from a declaration block.
 */
package de.obviza.shared.core.di.module.core

import kotlin.reflect.KClass
import org.koin.core.module.Module

/**
 * The factory is stored, not called, so the dependency is created only when whoever reads the list
 * invokes it.
 */
internal inline fun <reified T : ModuleDefinition> ModuleDefinition.dependency(
    noinline factory: () -> T
): Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition> =
    T::class to factory

fun _module(moduleDeclaration: Module.() -> Unit): Module {
    val module = Module()
    module.moduleDeclaration()
    return module
}
