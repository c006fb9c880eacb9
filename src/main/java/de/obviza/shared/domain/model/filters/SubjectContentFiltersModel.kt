/*
 * Holds subject content filter state: selected phase numbers, per-phase filter entries and three
 * card-only toggles.
 */
package de.obviza.shared.domain.model.filters

data class SubjectContentFiltersModel(
    val selectedPhases: List<Int>,
    val phaseFilters: List<SubjectContentPhaseFilterModel>,
    val filterOnlyDifficultCards: Boolean,
    val filterOnlyImportantCards: Boolean,
    val filterOnlyLearnedTodayCards: Boolean
)
