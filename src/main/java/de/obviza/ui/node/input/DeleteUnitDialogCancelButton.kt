/*
 * Renders the delete-unit dialog's cancel button with the same text style and minimum height as
 * the other dialog buttons, passing clicks unchanged to the caller.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun DeleteUnitDialogCancelButton(
    onCancelClick: () -> Unit
) {
    ButtonThird(
        text = TextRes.InputSelectUnitDeleteUnitDialogBtnCancel,
        onClick = onCancelClick,
        textStyle = Font.Regular16.style(),
        minHeight = Dimen.dialogButtonHeight
    )
}
