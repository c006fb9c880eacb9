/*
 * Shows a small, non-full-screen dialog for finishing the pen connection, passing the caller's
 * three callbacks straight to its two buttons and to its dismiss action.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog

@Composable
fun FinishPenConnectionDialog(
    onContinueClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Continue goes in the bottomButton slot and cancel in the topButton slot. Because onDismiss
    // is a separate callback from onCancelClick, the caller can tell a dismissal apart from a
    // press on cancel.
    CommonDialog(
        isFullScreen = false,
        dialogImage = ImageRes.IcoTeltetec,
        dialogTitle = TextRes.TeltetecPenConnectionDialogFinishConnectionTitle,
        dialogText = TextRes.TeltetecPenConnectionDialogFinishConnectionSubtitle,
        isCancelable = true,
        bottomButton = {
            ButtonPrimary(
                text = TextRes.TeltetecPenConnectionDialogFinishConnectionButtonContinue,
                onClick = onContinueClick,
            )
        },
        topButton = {
            ButtonThird(
                text = TextRes.TeltetecPenConnectionDialogFinishConnectionButtonCancel,
                onClick = onCancelClick,
            )
        },
        onDismiss = onDismiss,
    )
}
