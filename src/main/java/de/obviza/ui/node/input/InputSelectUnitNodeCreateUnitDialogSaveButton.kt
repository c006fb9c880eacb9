/*
 * Renders the create-unit dialog's save button. It is enabled only while isInputValid is true, and
 * a click sends the current name text to onConfirmClick.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

internal class InputSelectUnitNodeCreateUnitDialogSaveButton(
    private val onConfirmClick: (String) -> Unit,
    private val isInputValid: Boolean,
    private val nameTextState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // The click lambda is remembered per onConfirmClick but reads nameTextState.value at click
        // time, so it sends the latest typed name rather than the name captured at composition.
        ButtonPrimary(
            text = TextRes.InputCreateUnitDialogBtnSave,
            onClick = remember(onConfirmClick) { { onConfirmClick(nameTextState.value) } },
            enabled = isInputValid,
            textStyle = Font.Regular16.style(),
            buttonHeight = Dimen.dialogButtonHeight
        )
    }
}
