/*
 * Carries the units found by an activation search, with the selection text and flags for selection
 * and filtering.
 */
package de.obviza.shared.domain.model.activation

import de.obviza.shared.domain.res.TextRes

data class ActivationSearchResultModel(
  val units: List<ActivationUnitModel>,
  val selectionText: TextRes,
  val hasSelection: Boolean,
  val isFiltered: Boolean
)
