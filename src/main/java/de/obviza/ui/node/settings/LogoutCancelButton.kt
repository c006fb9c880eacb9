/*
 * Holds the cancel handler of the logout confirmation dialog and, when invoked during composition,
 * draws a tertiary button with the dialog's cancel label.
 */
package de.obviza.ui.node.settings

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

class LogoutCancelButton(
    private val onCancelClick: () -> Unit
) {

    @Composable
    operator fun invoke() {
        // Uses the same font and dialog button height as the confirm button.
        ButtonThird(
            text = TextRes.MyAccountConfirmLogoutDialogBtnCancel,
            onClick = onCancelClick,
            typography = Font.Regular16.style(),
            height = Dimen.dialogButtonHeight
        )
    }

}
