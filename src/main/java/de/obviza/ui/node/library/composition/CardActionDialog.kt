/*
 * Builds the library's confirmation dialogs for card actions. CardActionDialog maps four text
 * resources and three callbacks onto CommonDialog, with a primary confirm button and a tertiary
 * cancel button. Each named dialog below only fills in fixed texts and forwards the caller's
 * callbacks unchanged. Changing CardActionDialog therefore changes every one of them.
 */
package de.obviza.ui.node.library.composition

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

/**
 * Cancel and dismiss are separate callbacks. onCancelClick fires only from the negative button,
 * while onDismiss is handed to CommonDialog as its own dismissal path. Callers that want both to
 * close the dialog must wire both.
 */
@Composable
fun CardActionDialog(
    title: TextRes,
    subtitle: TextRes,
    positiveButtonText: TextRes,
    negativeButtonText: TextRes,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // The first argument is always a fixed false, so no caller can change it. Both buttons share
    // the dialog button height and the Regular16 style, so they look alike apart from the button
    // type.
    CommonDialog(
        false,
        title = title,
        subtitle = subtitle,
        positiveButton = {
            ButtonPrimary(
                text = positiveButtonText,
                onClick = onConfirmClick,
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style()
            )
        },
        negativeButton = {
            ButtonThird(
                text = negativeButtonText,
                onClick = onCancelClick,
                height = Dimen.dialogButtonHeight,
                textStyle = Font.Regular16.style()
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
fun DeleteCardsDialog(
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // All four texts are fixed here, so callers can change only the behaviour, not the wording.
    CardActionDialog(
        title = TextRes.LibraryDialogDeleteCardTitle,
        subtitle = TextRes.LibraryDialogDeleteCardSubtitle,
        positiveButtonText = TextRes.LibraryDialogDeleteCardBtnYes,
        negativeButtonText = TextRes.LibraryDialogDeleteCardBtnCancel,
        onCancelClick = onCancelClick,
        onDismiss = onDismiss,
        onConfirmClick = onConfirmClick
    )
}

@Composable
fun MoveToLongTermMemoryDialog(
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // Same pattern as DeleteCardsDialog, with the long-term texts.
    CardActionDialog(
        title = TextRes.LibraryDialogMoveToLongTermTitle,
        subtitle = TextRes.LibraryDialogMoveToLongTermSubtitle,
        positiveButtonText = TextRes.LibraryDialogMoveToLongTermBtnConfirm,
        negativeButtonText = TextRes.LibraryDialogMoveToLongTermBtnCancel,
        onCancelClick = onCancelClick,
        onDismiss = onDismiss,
        onConfirmClick = onConfirmClick
    )
}

@Composable
fun MoveToPhaseZeroDialog(
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // Uses the ChangePhase texts, so editing those resources also changes this dialog.
    CardActionDialog(
        title = TextRes.LibraryDialogChangePhaseTitle,
        subtitle = TextRes.LibraryDialogChangePhaseSubtitle,
        positiveButtonText = TextRes.LibraryDialogChangePhaseBtnConfirm,
        negativeButtonText = TextRes.LibraryDialogChangePhaseBtnCancel,
        onCancelClick = onCancelClick,
        onDismiss = onDismiss,
        onConfirmClick = onConfirmClick
    )
}

@Composable
fun ContinueLearningDialog(
    title: TextRes,
    subtitle: TextRes,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // The caller supplies title and subtitle, so one set of confirm and cancel labels serves
    // several prompts.
    CardActionDialog(
        title = title,
        subtitle = subtitle,
        positiveButtonText = TextRes.LibraryDialogContinueLearningBtnConfirm,
        negativeButtonText = TextRes.LibraryDialogContinueLearningBtnCancel,
        onCancelClick = onCancelClick,
        onDismiss = onDismiss,
        onConfirmClick = onConfirmClick
    )
}

@Composable
fun PauseLearningDialog(
    title: TextRes,
    subtitle: TextRes,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // Mirrors ContinueLearningDialog, but with the pause button labels.
    CardActionDialog(
        title = title,
        subtitle = subtitle,
        positiveButtonText = TextRes.LibraryDialogPauseLearningBtnConfirm,
        negativeButtonText = TextRes.LibraryDialogPauseLearningBtnCancel,
        onCancelClick = onCancelClick,
        onDismiss = onDismiss,
        onConfirmClick = onConfirmClick
    )
}
