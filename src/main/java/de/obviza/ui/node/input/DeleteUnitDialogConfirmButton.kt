/*
 * Renders the delete-unit dialog's confirm button; the click lambda captures unitId, so the
 * callback receives the id this button was last composed with.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun DeleteUnitDialogConfirmButton(
    unitId: String,
    onConfirmClick: (String) -> Unit
) {
    ButtonPrimary(
        text = TextRes.InputSelectUnitDeleteUnitDialogBtnYes,
        onClick = { onConfirmClick(unitId) },
        textStyle = Font.Regular16.style(),
        minHeight = Dimen.dialogButtonHeight
    )
}
