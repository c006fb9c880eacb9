/*
 * Transfers a card's optional annotations; it is a plain class, so no equals or copy is generated.
 */
package de.obviza.shared.domain.transfer.model.content

class CardAnnotationTransferModel(

    val cardId: String,
    val subjectId: String,

    val questionAnnotation: String?,
    val answerAnnotation: String?,

    val modifiedOn: Long,

    val ownerId: String?

)
