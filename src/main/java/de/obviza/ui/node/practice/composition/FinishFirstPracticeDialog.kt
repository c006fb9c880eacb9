/*
 * Builds the dialog shown when the user tries to leave the first practice, with a primary button
 * to continue and a secondary one to cancel. The count parameter is passed into the subtitle text.
 * Each button forwards straight to its caller callback.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

/**
 * count goes unchanged into the subtitle resource with no range check here, so zero or negative
 * values reach the text as they are.
 */
@Composable
internal fun FinishFirstPracticeDialog(
    count: Int,
    onContinuePracticeDialogClick: () -> Unit,
    onCancelPracticeDialogClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Unlike the two close dialogs, a tap outside does nothing here. Only a back press or one of
    // the buttons leaves the dialog.
    CommonDialog(
        dismissOnClickOutside = false,
        title = TextRes.PracticeCancelFirstPracticeDialogTitle,
        subtitle = TextRes.PracticeCancelFirstPracticeDialogSubtitle(count),
        dismissOnBackPress = true,
        positiveButton = {
            ButtonPrimary(
                res = TextRes.PracticeCancelFirstPracticeBtnContinuePractice,
                onClick = onContinuePracticeDialogClick,
                valueStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        negativeButton = {
            ButtonThird(
                res = TextRes.PracticeCancelFirstPracticeBtnCancel,
                onClick = onCancelPracticeDialogClick,
                valueStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        onDismiss = onDismiss,
    )
}
