/*
 * Exposes loading of the general settings module as a function value over the loader's advanced
 * scope.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.GeneralSettingsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class GeneralSettingsModuleLoadBlock(
	private val loader: DiModuleLoader,
	private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

	override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
		// Construction of GeneralSettingsModule waits inside the lambda, tied to the bundle
		// captured when the block was created.
		loader.load(scope, GeneralSettingsModule::class) { GeneralSettingsModule(bundle) }
	}
}
