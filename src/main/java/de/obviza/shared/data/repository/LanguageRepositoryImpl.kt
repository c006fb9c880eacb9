/*
 * Forwards getting and setting the current language to the language manager, turning any thrown
 * exception into a failed Result. The Boolean returned by the setter is passed on unchanged.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.repository.LanguageRepository
import de.obviza.shared.domain.util.Language

internal class LanguageRepositoryImpl(
    private val languageManager: LanguageManager
) : LanguageRepository {

    override suspend fun getCurrentLanguage(): Result<Language> = runCatching {
        languageManager.getCurrentLanguage()
    }

    override suspend fun setCurrentLanguage(language: Language): Result<Boolean> = runCatching {
        languageManager.setCurrentLanguage(language)
    }
}
