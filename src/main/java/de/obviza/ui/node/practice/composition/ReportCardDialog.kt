/*
 * Collects a free-text message in a dialog and passes it to the caller on send. One remembered
 * text state is shared by the input field and the send button, and the button is enabled only
 * while that text is not blank. Cancel and dismiss go to separate callbacks. The dialog holds no
 * visibility state, so the caller decides when it closes.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
internal fun ReportCardDialog(
    onCancelReportCardDialogClick: () -> Unit,
    onDismiss: () -> Unit,
    onSendReportCardDialogClick: (String) -> Unit,
) {
    // Remembered for this composition only, so the typed text survives recomposition but is lost
    // once the dialog leaves composition.
    val messageState = remember { mutableStateOf(emptyString()) }
    // Keyed on the current text, so it is recomputed on each edit. For example, "  " gives false
    // and " hi" gives true.
    val canSend = remember(messageState.value) { messageState.value.isNotBlank() }
    // Send passes the text exactly as typed, including surrounding whitespace, because the only
    // check is the blank test.
    CommonDialog(
        false,
        title = TextRes.ReportCardDialogTitle,
        content = {
            InputPrimary(
                state = messageState,
                onValueChange = { text -> messageState.value = text },
                hint = TextRes.ReportCardDialogHintMessage,
                singleLine = false,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                modifier = Modifier.height(100.dp),
                transparentBackground = true,
            )
        },
        button = {
            ButtonPrimary(
                text = TextRes.ReportCardDialogBtnSend,
                onClick = { onSendReportCardDialogClick(messageState.value) },
                enabled = canSend,
                height = Dimen.dialogButtonHeight,
                style = Phase6Theme.typography.regular16,
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.ReportCardDialogBtnCancel,
                onClick = onCancelReportCardDialogClick,
                height = Dimen.dialogButtonHeight,
                style = Phase6Theme.typography.regular16,
            )
        },
        onDismiss = onDismiss,
    )
}
