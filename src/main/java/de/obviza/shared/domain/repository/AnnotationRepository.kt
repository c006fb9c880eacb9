/*
 * Saves a note on one card of a subject and reports the outcome as a Result.
 */
package de.obviza.shared.domain.repository

interface AnnotationRepository {
    suspend fun updateCardNote(
        cardId: String,
        subjectId: String,
        isQuestion: Boolean,
        note: String
    ): Result<Unit>
}
