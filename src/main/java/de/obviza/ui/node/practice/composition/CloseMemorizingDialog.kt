/*
 * Builds the confirmation dialog shown when the user tries to leave memorizing, offering to skip
 * memorizing or to cancel the whole practice. The caller chooses the subtitle text and supplies
 * the three callbacks. The title and button labels stay fixed.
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
 * res sets only the subtitle. Button text comes from Font.Regular16.style() rather than theme
 * typography, unlike the assessment dialog.
 */
@Composable
internal fun CloseMemorizingDialog(
    res: TextRes,
    onSkipMemorizingDialogClick: () -> Unit,
    onCancelMemorizingDialogClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Both a tap outside and a back press close the dialog through onDismiss. Neither triggers the
    // skip or cancel callback.
    CommonDialog(
        dismissOnClickOutside = true,
        title = TextRes.MemorizingCancelDialogTitle,
        subtitle = res,
        dismissOnBackPress = true,
        positiveButton = {
            ButtonPrimary(
                res = TextRes.MemorizingCancelDialogBtnSkipMemorizing,
                onClick = onSkipMemorizingDialogClick,
                valueStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        negativeButton = {
            ButtonThird(
                res = TextRes.MemorizingCancelDialogBtnCancelPractice,
                onClick = onCancelMemorizingDialogClick,
                valueStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        onDismiss = onDismiss,
    )
}
