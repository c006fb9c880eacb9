/*
 * Holds the logout handler of the logout confirmation dialog and, when invoked during composition,
 * draws a primary button with the dialog's confirm label.
 */
package de.obviza.ui.node.settings

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

class LogoutConfirmButton(
    private val onLogoutClick: () -> Unit
) {

    @Composable
    operator fun invoke() {
        // Uses the same font and dialog button height as the cancel button.
        ButtonPrimary(
            text = TextRes.MyAccountConfirmLogoutDialogBtnConfirm,
            onClick = onLogoutClick,
            typography = Font.Regular16.style(),
            height = Dimen.dialogButtonHeight
        )
    }

}
