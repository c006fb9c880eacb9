/*
 * Renders the create-unit dialog's cancel button; the click goes straight to the caller's
 * callback, so closing the dialog is left to the caller.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun CreateUnitDialogCancelButton(
    onCancelClick: () -> Unit
) {
    ButtonThird(
        text = TextRes.InputCreateUnitDialogBtnCancel,
        onClick = onCancelClick,
        textStyle = Font.Regular16.style(),
        minHeight = Dimen.dialogButtonHeight
    )
}
