/*
 * Immutable practice record tying one card to a ChangeReason and a typed-letter count; unlike the
 * other models, modifiedOn is non-null.
 */
package de.obviza.shared.domain.transfer.model.content

import de.obviza.shared.domain.model.enums.ChangeReason

data class PracticeStatisticTransferModel(
  val id: String,
  val cardId: String,
  val changeDate: Long,
  val prepareForTest: Boolean,
  val type: ChangeReason,
  val typedLetters: Int,
  val modifiedOn: Long,
)
