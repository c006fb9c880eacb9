/*
 * Shows the edit-cards bottom sheet: it reads four selection flags from a data bundle and turns
 * each option click into an intent sent to the library view model. The class is itself a
 * composable with no parameters, so an instance can fill any `@Composable () -> Unit` slot.
 * Calling it passes the flags straight through to EditCardsBottomSheetContent. Six of the seven
 * callbacks send a fixed intent. Only the learning-direction callback wraps the chosen
 * LearningDirection in its intent.
 */
package de.obviza.ui.node.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.library.bundle.LibraryEditCardsComponentDataBundle
import de.obviza.shared.presentation.viewmodel.library.LibraryViewContract
import de.obviza.shared.presentation.viewmodel.library.LibraryViewModel
import de.obviza.ui.node.library.composition.EditCardsBottomSheetContent

@Suppress("FunctionNaming")
internal class LibraryNodeContentEditCardsLambda(
    private val bundle: LibraryEditCardsComponentDataBundle,
    private val viewModel: LibraryViewModel,
) : (@Composable () -> Unit) {

    // Each click callback is remembered per view model instance.
    @Composable
    override operator fun invoke() {
        // The four flags are read from the bundle on every invoke and are not remembered, unlike
        // the callbacks below. Each recomposition therefore reflects whatever values the bundle
        // holds at that moment.
        val publisherContentSelected = bundle.isPublisherContentSelected
        val areActiveCardsSelected = bundle.areActiveCardsSelected
        val arePausedCardsSelected = bundle.arePausedCardsSelected
        val enabledLearnedRelearnedAccess = bundle.enabledLearnedRelearnedAccess

        // The callbacks are keyed only on viewModel, so a new bundle does not recreate them; none
        // of them reads the bundle. The move-cards option is sent as the change-subject-and-unit
        // intent.
        EditCardsBottomSheetContent(
            isPublisherContentSelected = publisherContentSelected,
            areActiveCardsSelected = areActiveCardsSelected,
            arePausedCardsSelected = arePausedCardsSelected,
            parentSettingsLearnedRelearnedAccessEnabled = enabledLearnedRelearnedAccess,
            onMoveToLongTermMemoryOptionClick = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickMoveToLongTermMemoryOption) }
            },
            onMoveCardsToPhaseZeroOptionClick = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickMoveCardsToPhaseZeroOption) }
            },
            onPauseLearningOptionClick = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickPauseLearningOption) }
            },
            onContinueLearningOptionClick = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickContinueLearningOption) }
            },
            onChangeLearningDirectionOptionClick = remember(viewModel) {
                { learningDirection: LearningDirection ->
                    viewModel.obtainIntent(
                        LibraryViewContract.Intent.ClickChangeLearningDirectionOption(learningDirection)
                    )
                }
            },
            onMoveCardsOptionClick = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickChangeSubjectAndUnitOption) }
            },
            onDeleteCardsOptionClick = remember(viewModel) {
                { viewModel.obtainIntent(LibraryViewContract.Intent.ClickDeleteCardsOption) }
            },
        )
    }
}
