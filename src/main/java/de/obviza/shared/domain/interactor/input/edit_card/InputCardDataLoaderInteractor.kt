/*
 * Suspends while the edit-card data store loads a card from the given ids, texts, languages and
 * notes, and returns its Result.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardDataLoaderInteractor(
    private val dataStore: InputEditCardDataStore
) {

    /**
     * The question, answer and both notes may be null, but both language codes may not; isModified
     * passes through unchanged.
     */
    suspend fun exec(
        subjectId: String,
        unitId: String,
        cardId: String,
        question: String?,
        answer: String?,
        questionLanguageIso: String,
        answerLanguageIso: String,
        questionNote: String?,
        answerNote: String?,
        isModified: Boolean
    ): Result<Unit> {
        return dataStore.loadCardData(
            subjectId, unitId, cardId, question, answer, questionLanguageIso, answerLanguageIso,
            questionNote, answerNote, isModified
        )
    }
}
