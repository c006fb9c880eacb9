/*
 * Shows a confirmation dialog about unsaved changes on an input card. Its primary yes button calls
 * onConfirm and its tertiary no button calls onCancel, while onDismiss is passed to CommonDialog
 * as its dismiss handler.
 */
package de.obviza.ui.node.input.composition

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

/**
 * onCancel and onDismiss are separate callbacks, so a caller can react differently to the no
 * button and to CommonDialog's own dismissal.
 */
@Composable
fun CardUnsavedChangesDialog(
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Both buttons use the dialog button height and the Regular16 font; only their button style
    // and callback differ.
    CommonDialog(
        title = TextRes.InputCardUnsavedChangesDialogTitle,
        subtitle = TextRes.InputCardUnsavedChangesDialogSubtitle,
        onDismiss = onDismiss,
        button1 = {
            ButtonPrimary(
                text = TextRes.InputCardUnsavedChangesDialogBtnYes,
                height = Dimen.dialogButtonHeight,
                font = Font.Regular16.style(),
                onClick = onConfirm
            )
        },
        button2 = {
            ButtonThird(
                text = TextRes.InputCardUnsavedChangesDialogBtnNo,
                height = Dimen.dialogButtonHeight,
                font = Font.Regular16.style(),
                onClick = onCancel
            )
        }
    )
}
