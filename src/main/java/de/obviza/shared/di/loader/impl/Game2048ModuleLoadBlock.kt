/*
 * Turns the 2048 game module's registration into a callable block that is run against a loader
 * scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.Game2048Module
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class Game2048ModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		// The class reference is passed alongside the factory lambda, and every module the lambda
		// builds gets the same bundle instance.
		loader.load(scope, Game2048Module::class) { Game2048Module(bundle) }
	}
}
