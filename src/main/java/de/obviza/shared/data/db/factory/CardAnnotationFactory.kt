/*
 * Builds the annotation entity for a card, holding optional notes for its question and its answer.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.CardAnnotationEntity

class CardAnnotationFactory {

    fun generateCardAnnotation(
        cardId: String,
        subjectId: String,
        questionAnnotation: String?,
        answerAnnotation: String?,
        modificationDate: Long,
        ownerId: String?,
    ): CardAnnotationEntity {
        // The card id doubles as the row id, so annotations built here are keyed per card, and
        // modificationDate is stored as modifiedOn.
        return CardAnnotationEntity(
            id = cardId,
            cardId = cardId,
            subjectId = subjectId,
            questionAnnotation = questionAnnotation,
            answerAnnotation = answerAnnotation,
            ownerId = ownerId,
            modifiedOn = modificationDate,
        )
    }
}
