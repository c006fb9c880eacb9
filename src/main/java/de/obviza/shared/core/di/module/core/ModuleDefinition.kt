package de.obviza.shared.core.di.module.core

import kotlin.reflect.KClass
import org.koin.core.module.Module

/**
 * Defines a basic modular definition required for assorted DI modules.
 */
public abstract class ModuleDefinition {
    /**
     * Produces the dependencies in a lazy way.
     */
    public open fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = emptyList()

    /**
     * Returns the Koin module with this definition's declarations; dependencies are declared
     * separately in dependsOn.
     */
    public abstract fun get(): Module
}
