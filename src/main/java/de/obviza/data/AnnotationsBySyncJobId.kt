/*
 * Holds one annotation row tying a card to its subject, with nullable question and answer texts,
 * nullable owner ids and a Long modification time.
 */
package de.obviza.data

data class AnnotationsBySyncJobId(
    val id: String,
    val cardId: String,
    val subjectId: String,
    val questionAnnotation: String?,
    val answerAnnotation: String?,
    val ownerId: String?,
    val modifiedOn: Long,
    val subjectOwnerId: String?,
    val cardOwnerId: String?
)
