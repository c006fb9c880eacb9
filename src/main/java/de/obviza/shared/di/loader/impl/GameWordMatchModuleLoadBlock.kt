/*
 * Supplies the word-match game module to the loader as a scope-taking block, building it from the
 * held bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GameWordMatchModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class GameWordMatchModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		// The module class goes in alongside the factory lambda, and each invocation hands the
		// loader a new lambda.
		loader.load(scope, GameWordMatchModule::class) { GameWordMatchModule(bundle) }
	}
}
