/*
 * Shows a cancelable confirmation dialog for choosing a school, with a fixed title and
 * caller-supplied message text. Confirming sends the given schoolId and schoolName to
 * onSetSchoolClick. The cancel button calls onCancelClick, and any other dismissal calls
 * onDismiss.
 */
package de.obviza.ui.node.leaderboard.composable

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

/**
 * The dialog does not display the id or name; they are captured only so the yes button can hand
 * them back to the caller.
 */
@Composable
fun LeaderboardSchoolSelectionDialog(
    res: TextRes,
    schoolId: Int,
    schoolName: String,
    onDismiss: () -> Unit,
    onCancelClick: () -> Unit,
    onSetSchoolClick: (schoolId: Int, schoolName: String) -> Unit,
) {
    CommonDialog(
        title = TextRes.LeaderboardSchoolSearchSelectSchoolDialogTitle,
        text = res,
        cancelable = true,
        onCancel = onDismiss,
        positiveButton = {
            ButtonPrimary(
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style(),
                res = TextRes.LeaderboardSchoolSearchSelectSchoolDialogBtnYes,
                onClick = { onSetSchoolClick(schoolId, schoolName) },
            )
        },
        negativeButton = {
            ButtonThird(
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style(),
                res = TextRes.LeaderboardSchoolSearchSelectSchoolDialogBtnCancel,
                onClick = onCancelClick,
            )
        },
    )
}
