/*
 * Holds one card's subject, unit and card ids, its question and answer parts, and two flags.
 */
package de.obviza.shared.domain.model.input

data class InputCardModel(
    val subjectId: String,
    val unitId: String,
    val cardId: String,
    val supportsDictionary: Boolean,
    val question: InputCardPartModel,
    val answer: InputCardPartModel,
    val isModified: Boolean,
)
