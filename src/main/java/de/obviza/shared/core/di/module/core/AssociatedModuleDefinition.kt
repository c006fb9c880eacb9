package de.obviza.shared.core.di.module.core

/**
 * A [ModuleDefinition] that provides an [imprint] per instance.
 */
public abstract class AssociatedModuleDefinition(public val imprint: String) : ModuleDefinition()
