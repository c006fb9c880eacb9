/*
 * Holds a nullable Long cards value together with an Int number.
 */
package de.obviza.data

public data class PhasesStatisticBySubject(
  public val cards: Long?,
  public val number: Int,
)
