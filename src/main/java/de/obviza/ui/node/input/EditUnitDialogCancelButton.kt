/*
 * Renders the edit-unit dialog's cancel button, styled like the other dialog buttons, and passes
 * clicks straight to the caller's callback.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun EditUnitDialogCancelButton(
    onCancelClick: () -> Unit
) {
    ButtonThird(
        text = TextRes.InputEditUnitDialogBtnCancel,
        onClick = onCancelClick,
        textStyle = Font.Regular16.style(),
        minHeight = Dimen.dialogButtonHeight
    )
}
