/*
 * Lets a caller load the games module by invoking this block with a loader scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GamesModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class GamesModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		// Only the scope passed in is forwarded; this block adds no state of its own beyond the
		// two fields.
		loader.load(scope, GamesModule::class) { GamesModule(bundle) }
	}
}
