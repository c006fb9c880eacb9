/*
 * Builds a new DictionaryDeeplinkWithDestinationHandler for Koin from two dependencies resolved in
 * the calling scope. They are passed to the constructor in the order settings manager, then
 * dictionary languages data manager; the ParametersHolder is ignored.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.util.deeplink.handler.destination.DictionaryDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DictionaryDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, DictionaryDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DictionaryDeeplinkWithDestinationHandler {
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)
        // Like the settings lookup above, this uses no qualifier. If either type is missing from
        // the scope, invoke throws before any handler is constructed.
        val dictionaryLanguagesDataManager: DictionaryLanguagesDataManager = scope.get(DictionaryLanguagesDataManager::class, null, null)

        return DictionaryDeeplinkWithDestinationHandler(appSettingsManager, dictionaryLanguagesDataManager)
    }
}
