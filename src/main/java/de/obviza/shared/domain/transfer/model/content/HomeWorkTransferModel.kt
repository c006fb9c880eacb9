/*
 * Immutable homework entry linking one card by cardId to memorize and done flags.
 */
package de.obviza.shared.domain.transfer.model.content

data class HomeWorkTransferModel(
  val id: String,
  val memorize: Boolean,
  val done: Boolean,
  val cardId: String,
  val modifiedOn: Long?,
)
