/*
 * Renders one of two pages of the filters sheet from a filters model and a set of click callbacks
 * held as constructor fields. Each call to invoke reads a Boolean and picks the page. True shows
 * the phase filter options, with callbacks to invert a phase or close the page. False shows the
 * general filter list, with callbacks to open the phase page or invert one of three card flags.
 */
package de.obviza.ui.composable.filters

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel

/**
 * Animated content of the filters sheet: shows either the phase filters or the list of filters.
 */
internal class FiltersBottomSheetContentAnimatedLambda(
    private val filters: SubjectContentFiltersModel,
    private val onInvertPhaseFilterOptionClick: (SubjectContentPhaseFilterModel) -> Unit,
    private val onClosePhaseFiltersOptionClick: () -> Unit,
    private val onOpenPhaseFiltersOptionClick: () -> Unit,
    private val onInvertDifficultCartFilterOptionClick: () -> Unit,
    private val onInvertImportantCardsFilterOptionClick: () -> Unit,
    private val onInvertLearnedTodayCardsFilterOptionClick: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, showPhaseFilters: Boolean) {
        // This class does not store which page is open, so the open and close callbacks only
        // change the page if the caller flips this flag.
        if (showPhaseFilters) {
            PhasesFilterContent(
                filters.phaseFilters,
                onInvertPhaseFilterOptionClick,
                onClosePhaseFiltersOptionClick
            )
        } else {
            // The list receives only the number of selected phases, not the phases themselves; for
            // example, two selected phases pass 2.
            FiltersListContent(
                selectedPhaseFiltersCount = filters.selectedPhases.size,
                filterOnlyDifficultCards = filters.filterOnlyDifficultCards,
                filterOnlyImportantCards = filters.filterOnlyImportantCards,
                filterOnlyLearnedTodayCards = filters.filterOnlyLearnedTodayCards,
                onOpenPhaseFiltersOptionClick,
                onInvertDifficultCartFilterOptionClick,
                onInvertImportantCardsFilterOptionClick,
                onInvertLearnedTodayCardsFilterOptionClick,
            )
        }
    }
}
