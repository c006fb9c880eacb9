/*
 * Shows the filters bottom sheet from the filter option data and the current filter model, and
 * turns every button press into a library view model intent. An instance is a parameterless
 * composable that can fill any `@Composable () -> Unit` slot. Seven of the eight callbacks send a
 * fixed intent. Only the phase filter callback carries the clicked SubjectContentPhaseFilterModel.
 */
package de.obviza.ui.node.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.library.bundle.LibraryFilterOptionsComponentDataBundle
import de.obviza.shared.presentation.viewmodel.library.LibraryViewContract
import de.obviza.shared.presentation.viewmodel.library.LibraryViewModel
import de.obviza.ui.composable.filters.FiltersBottomSheetContent

@Suppress("FunctionNaming")
internal class LibraryNodeContentFiltersLambda(
    private val filterOptionsBundle: LibraryFilterOptionsComponentDataBundle,
    private val filters: SubjectContentFiltersModel,
    private val viewModel: LibraryViewModel,
) : (@Composable () -> Unit) {

    // Each click callback is remembered per view model instance.
    @Composable
    override operator fun invoke() {
        // Decides whether the sheet offers the phase filter controls; open and close are separate
        // intents handled by the view model.
        val showPhaseFilters = filterOptionsBundle.showPhaseFilters
        // The count shown with the show-cards action comes from the bundle, so it changes only
        // when a new bundle reaches this lambda.
        val filteredCardsCount = filterOptionsBundle.filteredCardsCount

        // The filters come from the constructor, not from the bundle, and are passed on without
        // change.
        FiltersBottomSheetContent(
            showPhaseFilters = showPhaseFilters,
            filters = filters,
            filteredCardsCount = filteredCardsCount,
            onResetClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickResetFiltersOption) }
            },
            onShowCardsClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickShowFilteredCardsOption) }
            },
            onPhaseFiltersClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickOpenPhaseFiltersOption) }
            },
            onClosePhaseFiltersClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickClosePhaseFiltersOption) }
            },
            onDifficultCardsClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickInvertDifficultCardFilterOption) }
            },
            onImportantCardsClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickInvertImportantCardsFilterOption) }
            },
            onLearnedTodayCardsClicked = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickInvertLearnedTodayCardsFilterOption) }
            },
            onPhaseFilterClicked = remember(viewModel) {
                { phaseFilter: SubjectContentPhaseFilterModel ->
                    viewModel.obtainIntent(LibraryViewContract.Intent.ClickInvertPhaseFilterOption(phaseFilter))
                }
            },
        )
    }
}
