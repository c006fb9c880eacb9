package de.obviza.shared.core.di.module.core

import kotlin.reflect.KClass

/**
 * A special definition whose implementations must not declare dependencies of their own.
 */
public abstract class DependencyModuleDefinition : ModuleDefinition() {
    /**
     * Throws rather than returning an empty list, so any dependency lookup fails immediately.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> {
        throw UnsupportedOperationException("The implementation of DependencyModuleDefinition should not contain dependencies")
    }
}
