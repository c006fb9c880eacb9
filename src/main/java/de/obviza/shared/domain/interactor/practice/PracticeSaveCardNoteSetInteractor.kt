/*
 * Saves a card note through the annotation repository; isQuestion chooses whether the note belongs
 * to the question side or the answer side.
 */
package de.obviza.shared.domain.interactor.practice

import de.obviza.shared.domain.repository.AnnotationRepository

class PracticeSaveCardNoteSetInteractor(
    private val annotationRepository: AnnotationRepository
) {
    suspend fun exec(cardId: String, subjectId: String, isQuestion: Boolean, note: String) =
        annotationRepository.updateCardNote(cardId, subjectId, isQuestion, note)
}
