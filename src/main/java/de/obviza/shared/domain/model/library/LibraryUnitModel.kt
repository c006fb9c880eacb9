/*
 * Describes one unit of a subject in the library view, with its cards, selected and total card
 * counts, and expanded state; the var fields are changed in place rather than by copying.
 */
package de.obviza.shared.domain.model.library

import de.obviza.shared.domain.res.TextRes

data class LibraryUnitModel(
    val index: Int,
    val id: String,
    val name: TextRes,
    val subjectId: String,
    var selectedCardsCount: Int,
    var allCardsCount: Int,
    var expanded: Boolean,
    var cards: List<LibraryCardModel>
)
