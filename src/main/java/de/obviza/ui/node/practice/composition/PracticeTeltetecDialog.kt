/*
 * Builds four dialogs for the practice screen. Each is a thin wrapper that passes fixed icon and
 * text resources, plus the caller's lambdas, into CommonDialog. No dialog holds its own visibility
 * state. Every button press, checkbox change and dismissal goes to the caller, so the caller
 * decides when a dialog appears or closes and stores any preference. The two instruction-style
 * dialogs keep a local checkbox state and report it on every toggle, not only when the user
 * confirms.
 */
package de.obviza.ui.node.practice.composition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Leaves isCancelable at CommonDialog's default, while the other three dialogs set it explicitly.
 * The connect button only invokes onConnectPenClick, so anything that should follow the click,
 * such as closing, has to come from that callback.
 */
@Composable
fun PracticeTeltetecTrainingDialog(
    onDismiss: () -> Unit,
    onConnectPenClick: () -> Unit,
) {
    CommonDialog(
        icon = ImageRes.IcoTeltetec,
        title = TextRes.PracticeDialogRemindTeltetecTrainingTitle,
        subtitle = TextRes.PracticeDialogRemindTeltetecTrainingSubtitle,
        showCloseButton = true,
        primaryButton = { ButtonPrimary(text = TextRes.PracticeDialogRemindTeltetecTrainingBtnConnectPen, onClick = onConnectPenClick) },
        onDismiss = onDismiss
    )
}

/**
 * Shows an explanation with a do-not-show-again checkbox and a confirm button inside the content
 * slot instead of the primary button slot.
 */
@Composable
fun PracticeTeltetecWrongInputDialog(
    onUnderstoodClick: () -> Unit,
    onDismiss: () -> Unit,
    onDoNotShowAgainDialogClick: (Boolean) -> Unit,
) {
    CommonDialog(
        isCancelable = true,
        icon = ImageRes.IcoTeltetec,
        title = TextRes.PracticeDialogTeltetecWrongInputTitle,
        subtitle = TextRes.PracticeDialogTeltetecWrongInputSubtitle,
        content = {
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.Start
            ) {
                // This state is remembered inside the content lambda and starts at false, so a
                // dialog that leaves and re-enters composition shows unchecked even if the caller
                // saved true earlier.
                val doNotShowAgain = remember { mutableStateOf(false) }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The caller is told before the local state changes, and on each toggle.
                    // Checking and then unchecking sends true and then false, so the most recent
                    // value received is the user's current choice.
                    PrimaryCheckbox(
                        checked = doNotShowAgain.value,
                        onCheckedChange = {
                            onDoNotShowAgainDialogClick(it)
                            doNotShowAgain.value = it
                        },
                        color = Phase6Theme.colors.secondary
                    )
                    TextPrimary(
                        text = TextRes.PracticeDialogTeltetecWrongInputDoNotShowAgainTitle,
                        font = Font.Regular14,
                        singleLine = true,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // The confirm button does not pass the checkbox value along, so a caller that
                // needs both must combine it with the value last received from
                // onDoNotShowAgainDialogClick.
                ButtonPrimary(
                    text = TextRes.PracticeDialogTeltetecWrongInputBtnUnderstood,
                    onClick = onUnderstoodClick
                )
            }
        },
        onDismiss = onDismiss
    )
}

/**
 * Like the wrong-input dialog, but the title and the list of instruction lines come from the
 * caller. The outer column centers the checkbox row and button, while the inner column keeps the
 * instruction lines left-aligned.
 */
@Composable
fun PracticeTeltetecInstructionDialog(
    title: TextRes,
    instructionPoints: List<TextRes>,
    onUnderstoodClick: () -> Unit,
    onDismiss: () -> Unit,
    onDoNotShowAgainDialogClick: (Boolean) -> Unit,
) {
    CommonDialog(
        isCancelable = true,
        icon = ImageRes.IcoTeltetec,
        title = title,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Renders one text per entry, in list order, with no bullets or numbering
                    // added here. An empty list renders nothing, and duplicate entries appear
                    // twice.
                    instructionPoints.forEach { text ->
                        TextPrimary(
                            text = text,
                            font = Font.Semi14
                        )
                    }
                }
                // Same behaviour as the wrong-input checkbox: it starts false on each entry into
                // composition and is reported on every change.
                val doNotShowAgain = remember { mutableStateOf(false) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PrimaryCheckbox(
                        checked = doNotShowAgain.value,
                        onCheckedChange = {
                            onDoNotShowAgainDialogClick(it)
                            doNotShowAgain.value = it
                        },
                        color = Phase6Theme.colors.secondary
                    )
                    TextPrimary(
                        text = TextRes.PracticeDialogTeltetecInstructionDoNotShowAgainTitle,
                        font = Font.Regular14,
                        singleLine = true,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                ButtonPrimary(
                    text = TextRes.PracticeDialogTeltetecInstructionBtnUnderstood,
                    onClick = onUnderstoodClick
                )
            }
        },
        onDismiss = onDismiss
    )
}

/**
 * Sets isCancelable to false, which leaves the cancel button as the explicit way out. onDismiss is
 * still handed to CommonDialog, and when it fires in that mode is decided there.
 */
@Composable
fun TeltetecPermissionDialog(
    onCancelPermissionDialogClick: () -> Unit,
    onDismiss: () -> Unit,
    onOpenPermissionDialogClick: () -> Unit,
) {
        // Both buttons share Regular16 text and dialogButtonHeight so the primary and cancel
        // actions render at the same size.
        CommonDialog(
        icon = ImageRes.IcoLock,
        title = TextRes.PracticeDialogPermissionTitle,
        subtitle = TextRes.PracticeDialogPermissionSubtitle,
        primaryButton = { ButtonPrimary(
                text = TextRes.PracticeDialogPermissionBtnChangePermission,
                onClick = onOpenPermissionDialogClick,
                style = Font.Regular16.style(),
                height = Dimen.dialogButtonHeight
            )
        },
        actions = { ButtonThird(
            text = TextRes.PracticeDialogPermissionBtnCancel,
            onClick = onCancelPermissionDialogClick,
            style = Font.Regular16.style(),
            height = Dimen.dialogButtonHeight
            ) },
        isCancelable = false,
        onDismiss = onDismiss,
    )
}
