/*
 * Immutable phase record holding an integer id, number, duration and a reached flag.
 */
package de.obviza.shared.domain.transfer.model.content

data class PhaseTransferModel(
  val id: Int,
  val number: Int,
  val duration: Int,
  val reached: Boolean,
)
