/*
 * Holds one activation card's question and its link to a unit; a new card is unselected unless
 * stated.
 */
package de.obviza.shared.domain.model.activation

import de.obviza.shared.domain.res.TextRes

data class ActivationCardModel(
  val index: Int,
  val unitIndex: Int,
  val id: String,
  val question: TextRes,
  val unitId: String,
  val selected: Boolean = false
)
