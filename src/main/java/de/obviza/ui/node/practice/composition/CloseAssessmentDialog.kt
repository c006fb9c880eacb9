/*
 * Builds the confirmation dialog shown when leaving the memorizing assessment, with a primary
 * button to practice now and a secondary button to cancel the assessment. The function keeps no
 * state of its own. It only forwards the caller's label, enabled flag and callbacks into
 * CommonDialog.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Only the primary button is configurable here, through positiveText and positiveEnabled. The
 * title, subtitle and cancel label are fixed TextRes values.
 */
@Composable
internal fun CloseAssessmentDialog(
    positiveText: TextRes,
    positiveEnabled: Boolean,
    onPracticeNowAssessmentDialogClick: () -> Unit,
    onCancelAssessmentDialogClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A tap outside or a back press calls onDismiss, not the cancel callback, so closing the
    // dialog is kept apart from cancelling the assessment.
    CommonDialog(
        dismissOnClickOutside = true,
        title = TextRes.MemorizingAssessmentDialogTitle,
        subtitle = TextRes.MemorizingAssessmentDialogSubtitle,
        dismissOnBackPress = true,
        positiveButton = {
            ButtonPrimary(
                res = positiveText,
                onClick = onPracticeNowAssessmentDialogClick,
                enabled = positiveEnabled,
                valueStyle = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight,
            )
        },
        negativeButton = {
            ButtonThird(
                res = TextRes.MemorizingAssessmentDialogBtnCancelAssessment,
                onClick = onCancelAssessmentDialogClick,
                valueStyle = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight,
            )
        },
        onDismiss = { onDismiss() },
    )
}
