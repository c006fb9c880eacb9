/*
 * Inserts single translations and deletes them by id through the generated translation queries;
 * both calls run synchronously on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.TranslationEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider

class TranslationDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {
    private val queries = contentDb.translationQueries

    fun saveTranslation(translation: TranslationEntity) {
        queries.insert(translation)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

}
