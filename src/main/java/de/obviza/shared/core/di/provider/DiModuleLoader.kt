package de.obviza.shared.core.di.provider

import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import kotlin.reflect.KClass
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.ext.getFullName

/**
 * Class managing all functionnalities related to Koin module loading/unloading.
 * It also stores useful information about associated resources for the loaded tree of modules.
 *
 * @property _modules private refs list to all modules loaded so far.
 * @property modules public refs list to all modules loaded so far.
 * @property _dependencies private refs list to all dependencies needed by all modules loaded so far.
 * @property dependencies public refs list to all dependencies needed by all modules loaded so far.
 *
 * @see DiModuleLoaderAdvancedAPI for access to the loading functions.
 */
class DiModuleLoader private constructor() {
    companion object {

        private const val DEPENDENCY_STATIC_IMPRINT = "xs7"
        val shared by lazy { DiModuleLoader() }
        fun newInstance() = DiModuleLoader()

    }

    private val _modules =
        mutableMapOf<Pair<KClass<out ModuleDefinition>, String>, Triple<String, Module, ModuleDefinition>>()
    private val _dependencies =
        mutableMapOf<KClass<out ModuleDefinition>, MutableSet<Pair<KClass<out ModuleDefinition>, String>>>()
    val engine: KoinApplication by lazy { if (this === shared) startKoin { } else koinApplication { } }
    /**
     * These expose the same mutable maps, not copies.
     */
    val modules = _modules
    val dependencies = _dependencies

    /**
     * Loads module at specified key and, if needed, recursively all the children it depends on.
     */
    fun DiModuleLoaderAdvancedAPI.load(
        module: KClass<out ModuleDefinition>,
        moduleFactory: () -> ModuleDefinition
    ) {
        val value = moduleFactory()
        // An AssociatedModuleDefinition is keyed by its own imprint, every other definition by the
        // shared static imprint, so one class can be loaded once per imprint.
        val depKey = value.let { if (it is AssociatedModuleDefinition) it.imprint else DEPENDENCY_STATIC_IMPRINT }
        // An already loaded key is left as it is, and the freshly built definition is dropped.
        if (!_modules.containsKey(module to depKey)) {
            val triple = Triple(module.getFullName(), value.get(), value)
            // Global and dependency definitions do not have their dependsOn list walked.
            if (value !is GlobalModuleDefinition && value !is DependencyModuleDefinition) {
                value.dependsOn().takeIf { it.isNotEmpty() }?.also { deps ->
                    deps.forEach {
                        if (!dependencies.containsKey(it.first)) {
                            // Each child records this parent before it loads, so unload can tell
                            // when no parent is left.
                            val parents: MutableSet<Pair<KClass<out ModuleDefinition>, String>> = mutableSetOf(module to depKey)
                            _dependencies[it.first] = parents
                        } else {
                            _dependencies[it.first]?.add(module to depKey)
                        }
                        // Recursion loads children into the engine before their parent.
                        load(it.first, it.second)
                    }
                }
            }
            _modules[module to depKey] = triple
            engine.modules(triple.second)
            _debugPrint("DiModuleLoader") { "load -> ($value - $depKey) [${modules.size}]" }
        }
    }

    /**
     * Unloads module at specified key.
     * It will remove all its children if they do not belong to any other related parents.
     * In addition, it also removes all view models associated with the module's imprint.
     */
    fun DiModuleLoaderAdvancedAPI.unload(
        module: KClass<out ModuleDefinition>,
        mImprint: String? = null
    ) {
        // Without an imprint, take the last entry for this class in insertion order, which is the
        // most recently loaded one, else the static imprint.
        val depKey = (mImprint ?: modules.keys.findLast { it.first == module }?.second ?: DEPENDENCY_STATIC_IMPRINT)
        _modules[module to depKey]?.also { prev ->
            if (prev.third !is GlobalModuleDefinition) {
                _modules.remove(module to depKey)
                unloadAssociatedByImprintViewModels(depKey)
                engine.koin.unloadModules(listOf(prev.second))
                _debugPrint("DiModuleLoader") { "unload -> (${prev.first} - $depKey) [${modules.size}]" }
                // A child whose parent set becomes empty is unloaded too, as its static-imprint
                // copy if one exists, otherwise under this parent's imprint.
                dependencies.forEach { dependency ->
                    dependency.value.remove(module to depKey).takeIf { it && dependency.value.isEmpty() }?.also {
                        if (modules.keys.contains(dependency.key to DEPENDENCY_STATIC_IMPRINT)) {
                            unload(dependency.key, DEPENDENCY_STATIC_IMPRINT)
                        } else {
                            unload(dependency.key, depKey)
                        }
                    }
                }
            }
        }
    }

    /**
     * Verifies all dependencies are available in modules lists. Useful to make sure no one
     * was not loaded due to some unknown reason.
     */
    fun DiModuleLoaderAdvancedAPI.verifyDependencies() {
        // An explicit iterator lets empty dependency entries be removed during the walk.
        with(dependencies.iterator()) {
            while (hasNext()) {
                next().let {
                    if (it.value.isEmpty()) {
                        remove()
                    } else {
                        val imprint = it.value.first().second
                        // Only the first parent's imprint is checked, with the static copy also
                        // accepted; check throws IllegalStateException.
                        check(_modules.containsKey(it.key to imprint) || _modules.containsKey(it.key to DEPENDENCY_STATIC_IMPRINT)) {
                            "Dependency ${it.key} used by ${it.value} not found in modules"
                        }
                    }
                }
            }
        }
    }

    /**
     * Forces unloading of all modules without any dependency consideration. Can be useful when
     * launching new dependency mapping.
     */
    fun DiModuleLoaderAdvancedAPI.forceUnloadAllModules() {
        // Engine modules are unloaded before clearing, since their references come from the map.
        engine.koin.unloadModules(modules.values.map { it.second })
        _modules.clear()
        _dependencies.clear()
    }

    /**
     * The same operations called with the API scope as an argument.
     */
    @JvmName("loadIn")
    fun load(
        scope: DiModuleLoaderAdvancedAPI,
        moduleClass: KClass<out ModuleDefinition>,
        moduleProvider: () -> ModuleDefinition
    ): Unit = scope.load(moduleClass, moduleProvider)

    @JvmName("unloadIn")
    fun unload(scope: DiModuleLoaderAdvancedAPI, module: KClass<out ModuleDefinition>, imprint: String? = null): Unit =
        scope.unload(module, imprint)

    @JvmName("verifyDependenciesIn")
    fun verifyDependencies(scope: DiModuleLoaderAdvancedAPI): Unit = scope.verifyDependencies()

    private fun _debugPrint(
        tag: String?,
        message: () -> String
    ) {
        println(
            buildString {
                append(
                    Clock.System.now()
                        .toLocalDateTime(TimeZone.currentSystemDefault())
                )
                append(" 🤡 → ")
                tag?.also { append("[$it] ") }
                append(message())
            }
        )
    }
}
