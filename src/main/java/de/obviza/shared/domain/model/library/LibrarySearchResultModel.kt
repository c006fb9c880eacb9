/*
 * Holds the library search units plus selection and filter flags; selectedCardsCount is display
 * text, not a number.
 */
package de.obviza.shared.domain.model.library

import de.obviza.shared.domain.res.TextRes

data class LibrarySearchResultModel(
    val units: List<LibraryUnitModel>,
    val areAllCardsSelected: Boolean,
    val containsSelectedCards: Boolean,
    val isFiltered: Boolean,
    val selectedCardsCount: TextRes
)
