/*
 * Shows a dialog for editing a subject's name and its pair of languages, built on CommonDialog
 * with a content slot, a save button and a cancel button. The name text and both language choices
 * live in local Compose state seeded from the parameters. Every keystroke is also forwarded to the
 * caller, who decides validity and the error text. Save reports the subject id, the current text
 * and the ISO codes of the two chosen languages through a ConfirmEdit callback, while cancel and
 * outside dismissal go to separate callbacks.
 */
package de.obviza.ui.composable.flow

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign

import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.LanguagesDropdownMenuBox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.emptyTextRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.stringResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Most inputs can be passed under either of two names, and the second group only supplies
 * fallbacks for the first. Leaving every name of a required input null makes composition throw.
 */
@Composable
fun EditSubjectDialog(
    subjectId: String? = null,
    name: TextRes,
    primaryLanguage: SupportedLanguage,
    secondaryLanguage: SupportedLanguage,
    supportedLanguages: List<SupportedLanguage>? = null,
    error: TextRes? = null,
    isInputValid: Boolean,
    onDismiss: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onInputTextChange: ((text: String) -> Unit)? = null,
    onConfirm: ConfirmEdit? = null,
    // Other names callers give the parameters.
    id: String? = null,
    languages: List<SupportedLanguage>? = null,
    onDismissClicked: (() -> Unit)? = null,
    onCancelClicked: (() -> Unit)? = null,
    onInputChanged: ((text: String) -> Unit)? = null,
    onInput: ((text: String) -> Unit)? = null,
    onUpdate: ((text: String) -> Unit)? = null,
    onConfirmClicked: ConfirmEdit? = null,
) {
    // Each required value takes the primary name first, then its alias. For example, onConfirm =
    // null with onConfirmClicked = f resolves to f, while both null throws
    // IllegalArgumentException during composition.
    val onConfirm = onConfirm ?: onConfirmClicked ?: throw IllegalArgumentException("onConfirm is required")
    val subjectId = subjectId ?: id ?: throw IllegalArgumentException("subjectId is required")
    val supportedLanguages = supportedLanguages ?: languages ?: throw IllegalArgumentException("supportedLanguages is required")
    val onDismiss = onDismiss ?: onDismissClicked ?: throw IllegalArgumentException("onDismiss is required")
    val onCancel = onCancel ?: onCancelClicked ?: throw IllegalArgumentException("onCancel is required")
    // The text-change callback has three fallbacks, tried in the order onInputChanged, onInput,
    // onUpdate, before failing.
    val onInputTextChange = onInputTextChange ?: onInputChanged ?: onInput ?: onUpdate ?: throw IllegalArgumentException("onInputTextChange is required")
    // remember has no key, so these states are seeded only on the first composition. Later changes
    // to name or to the two language parameters do not replace what the user has typed or picked.
    val textState = remember { mutableStateOf(name.stringResource()) }
    val primaryLanguageState = remember { mutableStateOf(primaryLanguage) }
    val secondaryLanguageState = remember { mutableStateOf(secondaryLanguage) }

    CommonDialog(
        contentTopSlot = {
            val hasError = remember(error) { error != null }

            val errorAlpha by animateFloatAsState(targetValue = if (hasError) 1f else 0f)
            val inputTextColor =
                if (hasError) Phase6Theme.colors.error else Phase6Theme.colors.primary
            val inputBorderColor =
                if (hasError) Phase6Theme.colors.error else Phase6Theme.colors.primary
            val inputLabelColor =
                if (hasError) Phase6Theme.colors.error else Phase6Theme.colors.secondary
            val inputHintColor =
                if (hasError) Phase6Theme.colors.error else Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha)

            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The caller's callback runs before textState is updated, so the caller sees
                    // each new text as it is typed. The field itself reads its value from
                    // textState.
                    InputPrimary(
                        textState = textState,
                        hintRes = TextRes.EditSubjectDialogHintAddSubjectName,
                        onTextChange = {
                            onInputTextChange(it)
                            textState.value = it
                        },
                        textAlign = TextAlign.Start,
                        fontColor = inputTextColor,
                        borderColor = inputBorderColor,
                        labelColor = inputLabelColor,
                        hintColor = inputHintColor
                    )
                    // The error line is always composed, with empty text when error is null. It is
                    // faded in or out by errorAlpha rather than being added or removed.
                    TextPrimary(
                        modifier = Modifier
                            .padding(horizontal = Dimen.padding2)
                            .alpha(errorAlpha),
                        text = error ?: emptyTextRes(),
                        font = Font.Regular12,
                        color = Phase6Theme.colors.error,
                    )
                }
                TextPrimary(
                    text = TextRes.EditSubjectDialogSubtitle,
                    font = Font.Regular14,
                )

                // Both dropdowns are given the same supportedLanguages list. Each one writes only
                // to its own remembered state, and the save button reads that state when it is
                // clicked.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    LanguagesDropdownMenuBox(
                        modifier = Modifier.weight(2f),
                        selectedLanguageState = primaryLanguageState,
                        languages = supportedLanguages,
                    )
                    // Passing null as the content description marks the arrow between the two
                    // pickers as decorative.
                    Icon(
                        modifier = Modifier
                            .padding(top = Dimen.padding2)
                            .size(Dimen.defaultIconSize),
                        painter = ImageRes.IcoArrowRightLeft.imageResource(),
                        tint = Phase6Theme.colors.primary,
                        contentDescription = null
                    )
                    LanguagesDropdownMenuBox(
                        modifier = Modifier.weight(2f),
                        selectedLanguageState = secondaryLanguageState,
                        languages = supportedLanguages,
                    )
                }
            }
        },
        confirmButtonSlot = {
            ButtonPrimary(
                textRes = TextRes.EditSubjectDialogBtnSave,
                enabled = isInputValid,
                onClick = {
                    onConfirm(
                        subjectId,
                        textState.value,
                        primaryLanguageState.value.isoCode,
                        secondaryLanguageState.value.isoCode,
                    )
                },
                font = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        dismissButtonSlot = {
            ButtonThird(
                textRes = TextRes.EditSubjectDialogBtnCancel,
                onClick = { onCancel() },
                font = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        onDismiss = onDismiss
    )
}

/**
 * The parameters arrive as the subject id, the current name text, and then the ISO codes of the
 * primary and secondary languages. The save button that calls this is enabled only while the
 * caller's isInputValid is true.
 */
private typealias ConfirmEdit = (subjectId: String, name: String, primaryLanguage: String, secondaryLanguage: String) -> Unit
