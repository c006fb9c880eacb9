/*
 * Suspending get and set of a Language, where setting yields a Boolean Result.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.util.Language

interface LanguageRepository {

    suspend fun setCurrentLanguage(language: Language): Result<Boolean>

    suspend fun getCurrentLanguage(): Result<Language>

}
