/*
 * Holds a card's optional question and answer annotations within a subject, with modification
 * time.
 */
package de.obviza.data

public data class CardAnnotationEntity (
  public val id: String,
  public val cardId: String,
  public val subjectId: String,
  public val questionAnnotation: String?,
  public val answerAnnotation: String?,
  public val ownerId: String?,
  public val modifiedOn: Long,
)
