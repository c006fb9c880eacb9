/*
 * Immutable card record pairing each question and answer with plain variants, plus optional
 * examples and transcriptions.
 */
package de.obviza.shared.domain.transfer.model.content

/**
 * Generated equality spans all sixteen fields, including the nullable ones.
 */
data class CardTransferModel(
  val id: String,
  val questionAnswerId: String,
  val question: String,
  val answer: String,
  val plainQuestion: String,
  val plainAnswer: String,
  val questionExample: String?,
  val answerExample: String?,
  val questionTranscription: String?,
  val answerTranscription: String?,
  val swappable: Boolean,
  val cardOrder: Int?,
  val subjectId: String,
  val unitId: String,
  val modifiedOn: Long?,
  val ownerId: String,
)
