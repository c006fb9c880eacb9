/*
 * Defers registration of the game summary module until the block is invoked with a loader scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GameSummaryModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class GameSummaryModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		// Nothing is constructed here directly; the loader receives the factory and runs it as it
		// sees fit.
		loader.load(scope, GameSummaryModule::class) { GameSummaryModule(bundle) }
	}
}
