/*
 * Carries the filtered card count to the filter-options component; phase filters stay hidden
 * unless showPhaseFilters is passed as true.
 */
package de.obviza.shared.domain.model.library.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class LibraryFilterOptionsComponentDataBundle(
    val showPhaseFilters: Boolean = false,
    val filteredCardsCount: Int
) : DataBundle()
