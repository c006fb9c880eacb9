/*
 * Shows a cancelable dialog asking whether to accept a school invitation, using caller-supplied
 * message text under a fixed title. The yes button sends the given schoolId and schoolName back
 * through onAcceptSchoolClick. The cancel button calls onCancelClick, and any other dismissal
 * calls onDismiss.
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
 * schoolId and schoolName are never displayed; they are only forwarded to onAcceptSchoolClick. All
 * visible wording comes from res and the fixed TextRes entries.
 */
@Composable
fun LeaderboardSchoolInvitationDialog(
    res: TextRes,
    schoolId: Int,
    schoolName: String,
    onDismiss: () -> Unit,
    onCancelClick: () -> Unit,
    onAcceptSchoolClick: (schoolId: Int, schoolName: String) -> Unit,
) {
    CommonDialog(
        title = TextRes.LeaderboardSchoolSearchSchoolInvitationDialogTitle,
        text = res,
        cancelable = true,
        onCancel = onDismiss,
        positiveButton = {
            ButtonPrimary(
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style(),
                res = TextRes.LeaderboardSchoolSearchSchoolInvitationDialogBtnYes,
                onClick = { onAcceptSchoolClick(schoolId, schoolName) },
            )
        },
        negativeButton = {
            ButtonThird(
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style(),
                res = TextRes.LeaderboardSchoolSearchSchoolInvitationDialogBtnCancel,
                onClick = onCancelClick,
            )
        },
    )
}
