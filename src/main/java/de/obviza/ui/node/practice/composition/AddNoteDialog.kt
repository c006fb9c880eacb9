/*
 * Shows a dialog for entering or editing a note, built on CommonDialog. The short overload passes
 * isQuestion = true to the full one and drops that flag from its save callback. The full overload
 * keeps the note text in remembered state and passes it to the input field. When error is non-null
 * it recolors the field and fades in an error line. Save hands back isQuestion and the current
 * text; cancel and dismiss are passed through unchanged.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun AddNoteDialog(
    initialNote: String?,
    error: TextRes? = null,
    onCancelAddNoteDialogClick: () -> Unit,
    onDismiss: () -> Unit,
    onSaveNoteDialogClick: (String) -> Unit,
) {
    // The flag in the adapted save callback is always true here, so it is ignored and only the
    // note text reaches the caller.
    AddNoteDialog(
        isQuestion = true,
        initialNote = initialNote,
        error = error,
        onCancelAddNoteDialogClick = onCancelAddNoteDialogClick,
        onDismiss = onDismiss,
        onSaveNoteDialogClick = { _, note -> onSaveNoteDialogClick(note) },
    )
}

@Composable
fun AddNoteDialog(
    isQuestion: Boolean,
    initialNote: String?,
    error: TextRes? = null,
    onCancelAddNoteDialogClick: () -> Unit,
    onDismiss: () -> Unit,
    onSaveNoteDialogClick: (Boolean, String) -> Unit,
) {
    // This remember has no key, so initialNote is read only on first composition; a later
    // initialNote does not reset text the user has typed. A null initialNote starts the field as
    // emptyString().
    val noteState = remember {
        mutableStateOf(initialNote ?: emptyString())
    }
    CommonDialog(
        false,
        title = TextRes.AddNoteDialogTitle,
        content = {
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            val visible = remember(error) { error != null }
            val errorAlpha by animateFloatAsState(
                targetValue = if (visible) 1f else 0f,
            )
            val textColor = if (visible) {
                // While an error is present, text, border, hint and shadow all take the error
                // color. Without an error, text and border use primary, the hint uses secondary
                // and the shadow uses the theme shadow color.
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.primary
            }
            val borderColor = if (visible) {
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.primary
            }
            val hintColor = if (visible) {
                Phase6Theme.colors.error
            } else {
                Phase6Theme.colors.secondary
            }
            val shadowColor = if (visible) {
                Phase6Theme.colors.error
            } else {
                // The non-error shadow color is lowered to Dimen.defaultShadowAlpha, so the shadow
                // is lighter than the opaque error color.
                Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha)
            }
            // The clear icon is only shown while the note has text
            val clearIcon = remember(noteState.value) {
                // Keyed on the text, so the icon is recomputed only when the text changes. It also
                // sets the end text padding: zero while the icon button is there, since the button
                // brings its own Dimen.padding1, and Dimen.padding4 otherwise.
                if (noteState.value.isNotEmpty()) ImageRes.IcoClose else null
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                horizontalAlignment = Alignment.Start
            ) {
                // The field writes each edit back into noteState, which the save button reads. The
                // attached focusRequester lets the clear button release focus.
                InputPrimary(
                    modifier = Modifier.focusRequester(focusRequester),
                    input = noteState,
                    onInputChange = { noteState.value = it },
                    textAlign = TextAlign.Start,
                    textColor = textColor,
                    borderColor = borderColor,
                    hintColor = hintColor,
                    shadowColor = shadowColor,
                    textPadding = PaddingValues(
                        start = Dimen.padding4,
                        top = Dimen.padding2,
                        end = if (clearIcon != null) Dimen.zero else Dimen.padding4,
                        bottom = Dimen.padding2
                    ),
                    trailingIcon = if (clearIcon != null) {
                        {
                            // Clearing frees the requester's focus, clears focus through the focus
                            // manager, then empties the text. The empty text makes clearIcon null,
                            // which removes this button and restores the wider end padding on the
                            // next recomposition.
                            IconButton(
                                onClick = {
                                    focusRequester.freeFocus()
                                    focusManager.clearFocus()
                                    noteState.value = emptyString()
                                },
                                modifier = Modifier.padding(end = Dimen.padding1),
                            ) {
                                Icon(
                                    painter = imageResource(clearIcon),
                                    contentDescription = null,
                                    tint = Phase6Theme.colors.primary,
                                )
                            }
                        }
                    } else null,
                )
                // The error line is always laid out and only its alpha animates between 0 and 1,
                // so the dialog does not change height when an error comes or goes. With no error,
                // TextRes.Empty is shown at once while the alpha fades out.
                TextPrimary(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding2)
                        .alpha(errorAlpha),
                    text = error ?: TextRes.Empty,
                    font = Font.Regular12,
                    color = Phase6Theme.colors.error,
                )
            }
        },
        footer = {
            ButtonPrimary(
                text = TextRes.AddNoteDialogBtnSave,
                textStyle = Phase6Theme.typography.regular16,
                onClick = { onSaveNoteDialogClick(isQuestion, noteState.value) },
                height = Dimen.dialogButtonHeight
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.AddNoteDialogBtnCancel,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onCancelAddNoteDialogClick,
                height = Dimen.dialogButtonHeight
            )
        },
        onDismiss = onDismiss,
    )
}
