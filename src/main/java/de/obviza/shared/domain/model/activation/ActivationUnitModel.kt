/*
 * Describes one activation unit and its cards; the count, expansion and card fields can be
 * reassigned after construction.
 */
package de.obviza.shared.domain.model.activation

import de.obviza.shared.domain.res.TextRes

data class ActivationUnitModel(
  val index: Int,
  val id: String,
  val name: TextRes,
  val subjectId: String,
  var selectedCardsCount: Int,
  var allCardsCount: Int,
  var expanded: Boolean,
  var cards: List<ActivationCardModel>
)
