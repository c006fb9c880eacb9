/*
 * Opens the dictionary with the user's saved language pair when the destination is "dictionary";
 * the file-level opt-in permits the internal Koin API used to reach the scope registry. exec
 * returns the sign-in message bundle to signed-out users. Otherwise it looks up
 * UserSettingsManager in the DI container at call time and takes the default languages from
 * DictionaryLanguagesDataManager. Their ISO codes go to the user settings getters, and the
 * resulting pair fills a DictionaryDataBundle.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Handler that takes responsibility for the dictionary destination
 * and provides with appropriate open data bundle to be handled on the feature side.
 */
class DictionaryDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager,
    private val dictionaryLanguagesDataManager: DictionaryLanguagesDataManager,
) : DeeplinkWithDestinationHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("destination") && params["destination"] == "dictionary"
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        // The user check runs before any DI lookup or language request.
        if (appSettingsManager.currentUserId == null) {
            completion.invoke(UserNotSignedMessageInfoDataBundle())
            return
        }

        // Resolve the user settings manager from the component scope or the root scope
        val shared: KoinComponent = _DiInjectorCore.shared
        // Uses the shared component's own scope when it has one, otherwise the Koin root scope.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        // Resolved with no qualifier and no parameters on each exec call rather than taken through
        // the constructor.
        val userSettingsManager = scope.get<UserSettingsManager>(UserSettingsManager::class, null, null)

        // Get default dictionary languages
        val (defaultSourceLanguage, defaultTargetLanguage) =
            dictionaryLanguagesDataManager.getDefaultDictionaryLanguages()

        // Get user set languages
        val userTranslationSourceLanguage = userSettingsManager.getUserDictionarySourceLanguage(
            defaultLanguage = defaultSourceLanguage.isoCode,
        )
        // Each default ISO code is handed over as defaultLanguage, so the source and target
        // getters receive their own defaults.
        val userTranslationTargetLanguage = userSettingsManager.getUserDictionaryTargetLanguage(
            defaultLanguage = defaultTargetLanguage.isoCode,
        )

        // No question is prefilled and isSelectWordWithResult is false, so the screen opens
        // without a looked-up word.
        val dataBundle = DictionaryDataBundle(
            question = emptyString(),
            sourceLanguageIso = userTranslationSourceLanguage,
            targetLanguageIso = userTranslationTargetLanguage,
            isSelectWordWithResult = false,
        )
        completion.invoke(dataBundle)
    }
}
