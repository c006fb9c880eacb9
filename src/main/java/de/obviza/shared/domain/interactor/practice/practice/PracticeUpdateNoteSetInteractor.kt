/*
 * Passes a note to PracticeDataStore together with the isQuestion flag and returns the store's
 * Result.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeUpdateNoteSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    suspend fun exec(
        note: String?,
        isQuestion: Boolean,
    ): Result<Unit> {
        // A null note is passed through unchecked.
        return practiceDataStore.updateNote(note, isQuestion)
    }
}
