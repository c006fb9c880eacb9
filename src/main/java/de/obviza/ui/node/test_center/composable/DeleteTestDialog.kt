/*
 * Shows a confirmation dialog for deleting one test. The confirm button passes testId to
 * onConfirmClick, while cancel and dismiss call their own callbacks without the id.
 */
package de.obviza.ui.node.test_center.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun DeleteTestDialog(
    testId: String,
    onDismiss: () -> Unit,
    onCancelClick: () -> Unit,
    onConfirmClick: (String) -> Unit,
) {
    // The confirm lambda is remembered with onConfirmClick and testId as keys. A new id or handler
    // therefore yields a fresh lambda, while recompositions with the same pair reuse the old one.
    // Both buttons share the dialog button height and the Regular16 font.
    CommonDialog(
        title = TextRes.TestCenterDeleteTestDialogTitle,
        subtitle = TextRes.TestCenterDeleteTestDialogSubtitle,
        onDismiss = onDismiss,
        actionOne = {
            ButtonPrimary(
                text = TextRes.TestCenterDeleteTestDialogBtnYes,
                height = Dimen.dialogButtonHeight,
                style = Font.Regular16.style(),
                onClick = remember(onConfirmClick, testId) {
                    { onConfirmClick(testId) }
                },
            )
        },
        actionTwo = {
            ButtonThird(
                text = TextRes.TestCenterDeleteTestDialogBtnCancel,
                height = Dimen.dialogButtonHeight,
                style = Font.Regular16.style(),
                onClick = onCancelClick,
            )
        },
    )
}
