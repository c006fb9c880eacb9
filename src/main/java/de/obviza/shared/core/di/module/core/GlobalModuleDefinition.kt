package de.obviza.shared.core.di.module.core

import kotlin.reflect.KClass

/**
 * A special definition that will not introduce a core dependency to any other module.
 */
public abstract class GlobalModuleDefinition : ModuleDefinition() {
    /**
     * Throws rather than returning an empty list, so global modules never pull in others.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> {
        throw UnsupportedOperationException("The implementation of GlobalModuleDefinition should not contain dependencies")
    }
}
