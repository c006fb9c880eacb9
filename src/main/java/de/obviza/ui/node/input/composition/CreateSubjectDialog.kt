/*
 * Shows a dialog for creating a subject: the user types a name and picks a primary and a secondary
 * language, and Save passes the name and both languages' ISO codes to the caller. The name and
 * both language choices are held in remembered state inside this composable. The caller sees only
 * text edits, through onInputTextChange, and controls the result through isInputValid, which
 * enables Save, and error, which sets the message. While error is non-null, every input color
 * switches to the theme's error color and the error text fades in.
 */
package de.obviza.ui.node.input.composition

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
import de.obviza.shared.domain.extension.emptyString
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
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun CreateSubjectDialog(
    language: SupportedLanguage,
    primaryLanguage: SupportedLanguage? = null,
    secondaryLanguage: SupportedLanguage? = null,
    supportedLanguages: List<SupportedLanguage>,
    error: TextRes? = null,
    isInputValid: Boolean,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    onInputTextChange: (String) -> Unit,
    onConfirm: (String, String, String) -> Unit,
) {
    // The name lives only here and survives recomposition; nothing from outside resets it, so it
    // starts empty only when the dialog first enters composition.
    val nameTextState = remember { mutableStateOf(emptyString()) }
    // remember has no key, so only the first primaryLanguage counts and later changes are ignored.
    // When it is null the choice falls back to language, e.g. primaryLanguage null and language
    // German gives German.
    val primaryLanguageState = remember { mutableStateOf(primaryLanguage ?: language) }
    // Same fallback as above, so when both optional languages are null both boxes start on the
    // same language until the user changes one.
    val secondaryLanguageState = remember { mutableStateOf(secondaryLanguage ?: language) }
    // The secondary box is expandable only when no secondaryLanguage was given, so a passed-in
    // language cannot be changed. This value is keyed on secondaryLanguage and is recomputed when
    // it changes, unlike the selection states above.
    val isSecondaryLangMenuExpanded = remember(secondaryLanguage) {
        secondaryLanguage == null
    }

    // Inside the content, hasError is derived from error, and animateFloatAsState moves the error
    // text's alpha between 0 and 1, so the message fades instead of popping in.
    CommonDialog(
        content = {
            val hasError = remember(error) { error != null }
            val alpha by animateFloatAsState(
                if (hasError) 1f else 0f
            )
            val textColor = if (hasError) {
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.primary
            }
            val focusedColor = if (hasError) {
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.primary
            }
            val cursorColor = if (hasError) {
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.secondary
            }
            val unfocusedColor = if (hasError) {
                Phase6Theme.colors.error
            } else {
                // Without an error, the unfocused input uses the shadow color at 20% alpha.
                Phase6Theme.colors.shadow.copy(alpha = .2f)
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                    horizontalAlignment = Alignment.Start
                ) {
                    // This is keyed on onInputTextChange, so InputPrimary gets the same lambda
                    // across recompositions. The caller is told of the text before the local state
                    // is updated.
                    val onValueChange = remember(onInputTextChange) {
                        { text: String ->
                            onInputTextChange(text)
                            nameTextState.value = text
                        }
                    }
                    InputPrimary(
                        value = nameTextState,
                        hint = TextRes.InputCreateSubjectDialogHintAddSubjectName,
                        onValueChange = onValueChange,
                        textAlign = TextAlign.Start,
                        textColor = textColor,
                        focusedColor = focusedColor,
                        cursorColor = cursorColor,
                        unfocusedColor = unfocusedColor
                    )
                    // The error line is always composed, with emptyTextRes and alpha 0 when there
                    // is no error, so it keeps its space and the layout does not shift when a
                    // message appears.
                    TextPrimary(
                        modifier = Modifier
                            .padding(horizontal = Dimen.padding2)
                            .alpha(alpha),
                        text = error ?: emptyTextRes(),
                        style = Font.Regular12,
                        color = Phase6Theme.colors.error,
                    )
                }
                TextPrimary(
                    text = TextRes.InputCreateSubjectDialogSubtitle,
                    style = Font.Regular14,
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The dropdown writes the user's choice straight into primaryLanguageState.
                    // Both boxes use weight 2f, so they split the row equally around the
                    // fixed-size icon.
                    LanguagesDropdownMenuBox(
                        modifier = Modifier.weight(2f),
                        selectedLanguage = primaryLanguageState,
                        languages = supportedLanguages
                    )

                    // Purely decorative, so contentDescription is null.
                    Icon(
                        modifier = Modifier
                            .padding(top = Dimen.padding2)
                            .size(Dimen.defaultIconSize),
                        painter = imageResource(ImageRes.IcoArrowRightLeft),
                        contentDescription = null,
                        tint = Phase6Theme.colors.primary,
                    )

                    LanguagesDropdownMenuBox(
                        modifier = Modifier.weight(2f),
                        isExpandable = isSecondaryLangMenuExpanded,
                        selectedLanguage = secondaryLanguageState,
                        languages = supportedLanguages
                    )
                }
            }
        },
        confirmButton = {
            ButtonPrimary(
                text = TextRes.InputCreateSubjectDialogBtnSave,
                onClick = remember(onConfirm) {
                    {
                        // The states are read at click time, so the latest name and choices are
                        // sent even though the lambda is keyed only on onConfirm. The arguments
                        // are, in order, the name, the primary ISO code and the secondary ISO
                        // code.
                        onConfirm(
                            nameTextState.value,
                            primaryLanguageState.value.isoCode,
                            secondaryLanguageState.value.isoCode,
                        )
                    }
                },
                enabled = isInputValid,
                textStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight
            )
        },
        dismissButton = {
            ButtonThird(
                text = TextRes.InputCreateSubjectDialogBtnCancel,
                onClick = remember(onCancel) { { onCancel() } },
                textStyle = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight,
            )
        },
        onDismissRequest = onDismiss,
    )
}
