/*
 * Shows a cancelable dialog with a fixed title and caller-supplied message text, telling the user
 * they already belong to a school. Dismissing the dialog goes to onDismiss, while its close button
 * goes to onCancelClick, so callers can handle the two separately.
 */
package de.obviza.ui.node.leaderboard.composable

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
fun LeaderboardAlreadyInSchoolDialog(
    res: TextRes,
    onDismiss: () -> Unit,
    onCancelClick: () -> Unit
) {
    // Only a negativeButton is supplied, so the close button is the single action in this dialog.
    CommonDialog(
        title = TextRes.LeaderboardSchoolSearchAlreadyInSchoolDialogTitle,
        text = res,
        cancelable = true,
        onCancel = onDismiss,
        negativeButton = {
            ButtonPrimary(
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style(),
                res = TextRes.LeaderboardSchoolSearchAlreadyInSchoolDialogBtnClose,
                onClick = onCancelClick,
            )
        },
    )
}
