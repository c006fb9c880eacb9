/*
 * Shows a dialog that confirms deleting a subject by asking the user to type a displayed code.
 * Each required value can come under a primary or an alternate parameter name, and the first
 * non-null one is used. Typed text is sent out through the change callback, and the caller reports
 * back through isInputValid whether the confirm button may be enabled. Confirming passes the
 * resolved subject id to the confirm callback.
 */
package de.obviza.ui.composable.flow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NumberCodeInputField
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.stringResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Every nullable parameter except isInputValid is required in effect, because each pair of names
 * must supply at least one non-null value or composition throws.
 */
@Composable
fun DeleteSubjectDialog(
    subjectId: String? = null,
    isInputValid: Boolean,
    confirmationCode: String? = null,
    onDismiss: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onConfirm: ((String) -> Unit)? = null,
    onCodeInputChange: ((String) -> Unit)? = null,
    // Other names callers give the parameters.
    id: String? = null,
    code: String? = null,
    onClickDismiss: (() -> Unit)? = null,
    onClickCancel: (() -> Unit)? = null,
    onClickConfirm: ((String) -> Unit)? = null,
    onValidateCode: ((String) -> Unit)? = null,
    onValidate: ((String) -> Unit)? = null,
) {
    // The primary name wins over the alternate. For example, subjectId null and id "42" gives
    // "42", while both null throws IllegalArgumentException.
    val subjectId = subjectId ?: id ?: throw IllegalArgumentException("subjectId is required")
    // The resolved code is only passed to the input field as its hint. The typed text is never
    // compared against it in this function.
    val confirmationCode = confirmationCode ?: code ?: throw IllegalArgumentException("confirmationCode is required")
    val onDismiss = onDismiss ?: onClickDismiss ?: throw IllegalArgumentException("onDismiss is required")
    val onCancel = onCancel ?: onClickCancel ?: throw IllegalArgumentException("onCancel is required")
    val onConfirm = onConfirm ?: onClickConfirm ?: throw IllegalArgumentException("onConfirm is required")
    // Three names are checked in order, so if both onValidateCode and onValidate are given,
    // onValidate is ignored.
    val onCodeInputChange = onCodeInputChange ?: onValidateCode ?: onValidate ?: throw IllegalArgumentException("onCodeInputChange is required")
    // Holds the typed digits starting from emptyString(). Because of remember, the text survives
    // recomposition but is lost when the dialog leaves composition.
    val confirmationCodeTestState = remember { mutableStateOf(emptyString()) }
    // Remembered so the same requester stays attached to the input field across recompositions.
    val focusRequester = remember { FocusRequester() }

    // Confirm is enabled only while isInputValid is true. The cancel button calls onCancel, while
    // CommonDialog receives onDismiss separately, so the two paths can behave differently.
    CommonDialog(
        onDismiss = onDismiss,
        titleText = TextRes.DeleteSubjectDialogTitle,
        buttonConfirm = {
            ButtonPrimary(
                text = TextRes.DeleteSubjectDialogBtnYes,
                onClick = { onConfirm(subjectId) },
                enabled = isInputValid,
                textStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        buttonDismiss = {
            ButtonThird(
                text = TextRes.DeleteSubjectDialogBtnCancel,
                onClick = { onCancel() },
                textStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        composableContentMid = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Filling the width lets the centered subtitle sit mid-dialog even though the
                // Column aligns its children to Start.
                Box(
                    modifier = Modifier
                        .padding(top = Dimen.padding2)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    TextPrimaryLite(
                        text = stringResource(id = TextRes.DeleteSubjectDialogSubtitle),
                        font = Font.Regular14,
                        color = Phase6Theme.colors.primary,
                        textAlign = TextAlign.Center,
                    )
                }
                // Each edit updates confirmationCodeTestState and is forwarded to
                // onCodeInputChange.
                NumberCodeInputField(
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth()
                        .padding(
                            top = Dimen.padding2,
                            bottom = Dimen.padding4
                        ),
                    codeHint = confirmationCode,
                    state = confirmationCodeTestState,
                    onChange = onCodeInputChange,
                )
            }
        },
    )
}
