/*
 * Carries a card's question, answer and swap flag together with subject and owner identifiers.
 */
package de.obviza.data

public data class CardActivationInfo (
  public val id: String,
  public val ownerId: String,
  public val question: String,
  public val answer: String,
  public val swappable: Boolean,
  public val ownerId_: String,
  public val subjectId: String,
  public val subjectOwnerId: String,
)
