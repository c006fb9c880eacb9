/*
 * Renders the edit-unit dialog's save button, enabled only while isInputValid is true.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun EditUnitDialogConfirmButton(
    isInputValid: Boolean,
    nameTextState: MutableState<String>,
    onConfirmClick: (String, String) -> Unit,
    unitId: String
) {
    // The name is read from nameTextState at click time, not at composition, so the latest typed
    // text goes to the callback together with unitId.
    ButtonPrimary(
        text = TextRes.InputEditUnitDialogBtnSave,
        onClick = { onConfirmClick(unitId, nameTextState.value) },
        isEnabled = isInputValid,
        textStyle = Font.Regular16.style(),
        minHeight = Dimen.dialogButtonHeight
    )
}
