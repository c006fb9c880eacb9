package de.obviza.shared.core.di.module.core

import org.koin.core.module.Module

/**
 * Defines the Map containing the [ModuleDefinition] as key and the corresponding set of [Module]s as value.
 */
public typealias LoadedModuleMap = MutableMap<ModuleDefinition, MutableSet<Module>>
