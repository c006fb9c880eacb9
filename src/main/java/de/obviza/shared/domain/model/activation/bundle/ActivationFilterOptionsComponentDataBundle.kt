/*
 * Carries the state of the filter-options component as a DataBundle.
 */
package de.obviza.shared.domain.model.activation.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Only filteredCardsCount has to be passed, because showPhaseFilters defaults to false.
 */
data class ActivationFilterOptionsComponentDataBundle(
    val showPhaseFilters: Boolean = false,
    val filteredCardsCount: Int
) : DataBundle()
