/*
 * Shows the game's pause dialog with a paused icon, a primary restart button and a secondary leave
 * button. It allows dismissal by clicking outside and passes each callback straight through to its
 * button or to the dialog.
 */
package de.obviza.ui.node.games.components

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog

@Composable
fun GamePauseDialog(onRestartClick: () -> Unit, onLeaveClick: () -> Unit, onDismiss: () -> Unit) {
    // showDialog is always true, so the dialog shows whenever this composable is called, and the
    // caller hides it by no longer calling it.
    CommonDialog(
        showDialog = true,
        icon = ImageRes.IcoPaused,
        title = TextRes.GamePauseDialogTitle,
        text = TextRes.GamePauseDialogDescription,
        dismissOnClickOutside = true,
        button1 = {
            ButtonPrimary(
                text = TextRes.GamePauseDialogBtnRestart,
                onClick = onRestartClick,
            )
        },
        button2 = {
            ButtonThird(
                text = TextRes.GamePauseDialogBtnLeave,
                onClick = onLeaveClick,
            )
        },
        onDismiss = onDismiss,
    )
}
