/*
 * Connects the shared filters bottom-sheet content to the activation view model. The sheet gets
 * its display data from two places: the options bundle gives the phase-filter visibility and the
 * filtered card count, and the filters model gives the current selections. Each user interaction
 * becomes a distinct Intent sent through obtainIntent. This composable holds no filter state of
 * its own, so any change shows up only when the caller passes new values in.
 */
package de.obviza.ui.node.activation

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.activation.bundle.ActivationFilterOptionsComponentDataBundle
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewContract
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewModel
import de.obviza.ui.composable.filters.FiltersBottomSheetContent

@Composable
fun ActivationFiltersSheet(
    filterOptionsBundle: ActivationFilterOptionsComponentDataBundle,
    filters: SubjectContentFiltersModel,
    viewModel: ActivationViewModel
) {
    // Only the phase-filter toggle carries a value, the chosen phase filter, into its intent.
    // Every other callback maps to an intent with no arguments.
    FiltersBottomSheetContent(
        showPhaseFilters = filterOptionsBundle.showPhaseFilters,
        filters = filters,
        filteredCardsCount = filterOptionsBundle.filteredCardsCount,
        onResetFilters = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickResetFiltersOption)
        },
        onShowFilteredCards = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickShowFilteredCardsOption)
        },
        onOpenPhaseFilters = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickOpenPhaseFiltersOption)
        },
        onClosePhaseFilters = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickClosePhaseFiltersOption)
        },
        onInvertDifficultCards = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickInvertDifficultCardFilterOption)
        },
        onInvertImportantCards = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickInvertImportantCardsFilterOption)
        },
        onInvertLearnedTodayCards = {
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickInvertLearnedTodayCardsFilterOption)
        },
        onInvertPhaseFilter = { phaseFilter ->
            viewModel.obtainIntent(ActivationViewContract.Intent.ClickInvertPhaseFilterOption(phaseFilter))
        }
    )
}
