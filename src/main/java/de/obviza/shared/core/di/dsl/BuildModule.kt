/*
 * Merges any number of definition blocks into the one module created by _module. Every block runs
 * with that module as its receiver, so all definitions land in the same module. The named
 * parameters have no behaviour of their own beyond their place in the call order below, and each
 * one defaults to an empty block.
 */
package de.obviza.shared.core.di.dsl

import de.obviza.shared.core.di.module.core._module
import org.koin.core.module.Module

/**
 * Builds one Koin module from blocks of definitions. Callers pass them by position or under the
 * name of the layer they hold (mappers, dataStores, viewModels, ...); the positional blocks come
 * first (a null one is an empty group), then the named ones, and the platform block (the trailing
 * lambda) last.
 */
fun buildModule(
    vararg definitions: (Module.() -> Unit)?,
    common: Module.() -> Unit = {},
    commonDefinitions: Module.() -> Unit = {},
    data: Module.() -> Unit = {},
    dataDsl: Module.() -> Unit = {},
    dataManager: Module.() -> Unit = {},
    dataManagers: Module.() -> Unit = {},
    dataStore: Module.() -> Unit = {},
    dataStores: Module.() -> Unit = {},
    declare: Module.() -> Unit = {},
    domain: Module.() -> Unit = {},
    domainDsl: Module.() -> Unit = {},
    factories: Module.() -> Unit = {},
    factory: Module.() -> Unit = {},
    helpers: Module.() -> Unit = {},
    interact: Module.() -> Unit = {},
    interactor: Module.() -> Unit = {},
    interactors: Module.() -> Unit = {},
    managers: Module.() -> Unit = {},
    mapper: Module.() -> Unit = {},
    mappers: Module.() -> Unit = {},
    operators: Module.() -> Unit = {},
    other: Module.() -> Unit = {},
    platform: Module.() -> Unit = {},
    presentation: Module.() -> Unit = {},
    presentationDsl: Module.() -> Unit = {},
    provide: Module.() -> Unit = {},
    remote: Module.() -> Unit = {},
    remoteDataManagers: Module.() -> Unit = {},
    repos: Module.() -> Unit = {},
    repositories: Module.() -> Unit = {},
    repository: Module.() -> Unit = {},
    singles: Module.() -> Unit = {},
    singleton: Module.() -> Unit = {},
    toolset: Module.() -> Unit = {},
    useData: Module.() -> Unit = {},
    useDataMapper: Module.() -> Unit = {},
    usePresentation: Module.() -> Unit = {},
    useRepository: Module.() -> Unit = {},
    utilize: Module.() -> Unit = {},
    utils: Module.() -> Unit = {},
    validators: Module.() -> Unit = {},
    viewmodel: Module.() -> Unit = {},
    viewModel: Module.() -> Unit = {},
    viewModels: Module.() -> Unit = {},
    views: Module.() -> Unit = {},
    platformDefinitions: Module.() -> Unit = {}
): Module = _module {
    // Positional blocks run in the order given, and ?.invoke skips nulls, so buildModule(a, null,
    // b) runs a and then b.
    definitions.forEach { it?.invoke(this) }
    // Named blocks run in this fixed sequence whatever order they are written in at the call site.
    // For example, viewModels always runs after repositories, even if it is passed first.
    common()
    commonDefinitions()
    data()
    dataDsl()
    dataManager()
    dataManagers()
    dataStore()
    dataStores()
    declare()
    domain()
    domainDsl()
    factories()
    factory()
    helpers()
    interact()
    interactor()
    interactors()
    managers()
    mapper()
    mappers()
    operators()
    other()
    // platform runs here, in the middle of the sequence; it is a separate parameter from
    // platformDefinitions, which runs last.
    platform()
    presentation()
    presentationDsl()
    provide()
    remote()
    remoteDataManagers()
    repos()
    repositories()
    repository()
    singles()
    singleton()
    toolset()
    useData()
    useDataMapper()
    usePresentation()
    useRepository()
    utilize()
    utils()
    validators()
    viewmodel()
    viewModel()
    viewModels()
    views()
    // As the last parameter, platformDefinitions receives a trailing lambda, so buildModule(a) {
    // ... } runs a first and runs the lambda after every named block.
    platformDefinitions()
}
