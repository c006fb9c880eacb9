/*
 * Shows a dialog for renaming a test. The typed name is kept in local state, filled once from
 * initialName, and each keystroke is passed to the caller through onInputTextChange. Save hands
 * back testId with the current text. The caller supplies isInputValid and error, so it must
 * recompute them from those keystrokes for the save button and the error styling to change. A
 * non-null error turns the field's colours to the error colour and fades in a message below it.
 */
package de.obviza.ui.node.test_center.composable

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.emptyTextRes
import de.obviza.ui.composable.stringResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun EditTestDialog(
    testId: String,
    initialName: TextRes?,
    error: TextRes? = null,
    isInputValid: Boolean,
    onDismiss: () -> Unit,
    onCancelClick: () -> Unit,
    onConfirmClick: (String, String) -> Unit,
    onInputTextChange: (String) -> Unit,
) {
    // There are no remember keys, so the start value is read only on first composition and a later
    // initialName does not replace what the user has typed. A null initialName gives an empty
    // field.
    val nameTextState = remember {
        mutableStateOf(initialName?.let { stringResource(it) }.orEmpty())
    }

    CommonDialog(
        onDismiss = onDismiss,
        leftButton = {
            ButtonThird(
                text = TextRes.TestCenterEditTestBtnCancel,
                height = Dimen.dialogButtonHeight,
                textFont = Font.Regular16.style(),
                onClick = onCancelClick,
            )
        },
        rightButton = {
            ButtonPrimary(
                text = TextRes.TestCenterEditTestBtnSave,
                enabled = isInputValid,
                height = Dimen.dialogButtonHeight,
                textFont = Font.Regular16.style(),
                onClick = {
                    onConfirmClick(testId, nameTextState.value)
                }
            )
        },
        content = {

            val isErrorVisible = remember(error) {
                // The flag is recomputed only when error changes, and any non-null error counts as
                // visible.
                error != null
            }
            val errorAlpha by animateFloatAsState(targetValue = if (isErrorVisible) 1f else 0f)

            val errorColor = if (isErrorVisible) {
                // With an error, the focused border and focused text both use the error colour;
                // otherwise both use primary.
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.primary
            }
            val focusTextColor = if (isErrorVisible) {
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.primary
            }
            val defaultColor = if (isErrorVisible) {
                // With no error, unfocused text uses secondary rather than primary.
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.secondary
            }
            val defaultBorderColor = if (isErrorVisible) {
                Phase6Theme.colors.error
            } else {
                // With no error, the unfocused border is the shadow colour made see-through by
                // Dimen.defaultShadowAlpha.
                Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha)
            }

            Column(
                modifier = Modifier.padding(top = Dimen.padding2),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                horizontalAlignment = Alignment.Start
            ) {
                // The caller hears each change before the local state updates, so its validation
                // sees every keystroke.
                InputPrimary(
                    text = nameTextState,
                    hint = TextRes.TestCenterEditTestHintTestName,
                    onTextChange = {
                        onInputTextChange(it)
                        nameTextState.value = it
                    },
                    textAlign = TextAlign.Start,
                    focusBorderColor = errorColor,
                    focusTextColor = focusTextColor,
                    defaultTextColor = defaultColor,
                    defaultBorderColor = defaultBorderColor,
                )

                // The message row stays in the layout and is only faded by alpha. When error
                // clears, the text turns empty at once while alpha still fades from 1 to 0.
                TextPrimary(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding2)
                        .alpha(errorAlpha),
                    text = error ?: emptyTextRes(),
                    font = Font.Regular12,
                    color = Phase6Theme.colors.error,
                )
            }

        },
    )
}
