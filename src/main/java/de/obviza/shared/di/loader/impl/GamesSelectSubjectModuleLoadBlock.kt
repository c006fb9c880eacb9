/*
 * Registers the games subject-selection module by handing the loader its class and a
 * bundle-wrapping factory when invoked.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GamesSelectSubjectModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Implements the plain function type, so an instance can be stored and called like any lambda
 * taking the scope.
 */
internal class GamesSelectSubjectModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		loader.load(scope, GamesSelectSubjectModule::class) { GamesSelectSubjectModule(bundle) }
	}
}
