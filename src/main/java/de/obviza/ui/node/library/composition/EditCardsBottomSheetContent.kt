/*
 * Builds the bottom sheet menu of bulk actions for the cards selected in the library. The four
 * Boolean flags are read only to pick each option's alpha, and every option forwards its tap to
 * one of the caller's callbacks. The three learning-direction options share a single callback and
 * pass it a fixed LearningDirection. Options are grouped by local dividers: learning-state
 * actions, direction choices, moving, then deleting.
 */
package de.obviza.ui.node.library.composition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun EditCardsBottomSheetContent(
    isPublisherContentSelected: Boolean,
    areActiveCardsSelected: Boolean,
    arePausedCardsSelected: Boolean,
    parentSettingsLearnedRelearnedAccessEnabled: Boolean,
    onMoveToLongTermMemoryOptionClick: () -> Unit,
    onMoveCardsToPhaseZeroOptionClick: () -> Unit,
    onPauseLearningOptionClick: () -> Unit,
    onContinueLearningOptionClick: () -> Unit,
    onChangeLearningDirectionOptionClick: (LearningDirection) -> Unit,
    onMoveCardsOptionClick: () -> Unit,
    onDeleteCardsOptionClick: () -> Unit,
) {
    // Local helper so the three group separators share one padding, colour and thickness; the
    // background colour makes the line a gap rather than a visible rule.
    @Composable
    fun ItemDivider() {
        Divider(
            modifier = Modifier.padding(horizontal = Dimen.padding6, vertical = Dimen.padding2),
            color = Phase6Theme.colors.background,
            thickness = 1.dp,
        )
    }

    BottomSheetContent {
        // Only two visual states exist: each conditional option takes 1f when its own condition
        // holds and 0.3f otherwise.
        val highlightedAlpha = 1f
        val dimmedAlpha = 0.3f

        Column(
            modifier = Modifier.padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Needs both active cards selected and the parent setting enabled. For example, active
            // cards selected with the setting off gives 0.3f. The phase-zero option below uses the
            // same rule.
            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionMoveToLongTermMemory,
                icon = ImageRes.IcoP6,
                alpha = if (areActiveCardsSelected && parentSettingsLearnedRelearnedAccessEnabled) highlightedAlpha else dimmedAlpha,
                onClick = onMoveToLongTermMemoryOptionClick,
            )

            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionMoveBackToPhase0,
                icon = ImageRes.IcoBackToStorage,
                alpha = if (areActiveCardsSelected && parentSettingsLearnedRelearnedAccessEnabled) highlightedAlpha else dimmedAlpha,
                onClick = onMoveCardsToPhaseZeroOptionClick,
            )

            // Unlike the two options above, pausing depends only on active cards being selected
            // and ignores the parent setting.
            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionPauseLearning,
                icon = ImageRes.IcoPaused,
                alpha = if (areActiveCardsSelected) highlightedAlpha else dimmedAlpha,
                onClick = onPauseLearningOptionClick,
            )

            // Depends on paused cards rather than active ones, so a selection mixing both
            // highlights pause and continue together.
            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionContinueLearning,
                icon = ImageRes.IcoPlay,
                alpha = if (arePausedCardsSelected) highlightedAlpha else dimmedAlpha,
                onClick = onContinueLearningOptionClick,
            )

            ItemDivider()

            // The direction options set no alpha, unlike the others. Each wraps the shared
            // callback in a lambda that supplies its own LearningDirection value.
            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionLearningDirectionNatural,
                icon = ImageRes.IcoArrowRight,
                onClick = { onChangeLearningDirectionOptionClick(LearningDirection.NORMAL) },
            )

            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionLearningDirectionOpposite,
                icon = ImageRes.IcoArrowLeft,
                onClick = { onChangeLearningDirectionOptionClick(LearningDirection.OPPOSITE) }
            )

            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionLearningDirectionBoth,
                icon = ImageRes.IcoArrowRightLeft,
                onClick = { onChangeLearningDirectionOptionClick(LearningDirection.BOTH) },
            )

            ItemDivider()

            // Moving is highlighted only when no publisher content is in the selection; with any
            // publisher content it drops to 0.3f.
            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionMove,
                icon = ImageRes.IcoChangeFolder,
                alpha = if (!isPublisherContentSelected) highlightedAlpha else dimmedAlpha,
                onClick = onMoveCardsOptionClick,
            )

            ItemDivider()

            // Delete follows the same publisher-content rule as moving and sits in its own group
            // after the last divider.
            BottomSheetMenuItem(
                text = TextRes.LibraryEditCardsOptionDelete,
                icon = ImageRes.IcoTrash,
                alpha = if (!isPublisherContentSelected) highlightedAlpha else dimmedAlpha,
                onClick = onDeleteCardsOptionClick,
            )
        }
    }
}
