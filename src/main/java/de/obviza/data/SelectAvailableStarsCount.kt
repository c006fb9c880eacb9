/*
 * Carries a selected total of unconsumed stars, which may be null.
 */
package de.obviza.data

public data class SelectAvailableStarsCount(
  public val totalUnconsumedStars: Long?,
)
