/*
 * Registers the true/false game module through the shared loader whenever this function value is
 * called with a scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GameTrueFalseModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Both constructor values are kept until invoke, which may run later than construction.
 */
internal class GameTrueFalseModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		loader.load(scope, GameTrueFalseModule::class) { GameTrueFalseModule(bundle) }
	}
}
