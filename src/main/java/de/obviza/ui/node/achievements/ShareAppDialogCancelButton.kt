/*
 * Emits a third-style button with the share dialog's cancel label, the dialog button height and
 * the regular16 text style. Clicks go straight to onCancelClick, and the class holds no state.
 */
package de.obviza.ui.node.achievements

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

private class ShareAppDialogCancelButton(
    private val onCancelClick: () -> Unit
) {
    @Composable
    operator fun invoke() = ButtonThird(
        textRes = TextRes.AchievementsShareDialogBtnCancel,
        onClick = onCancelClick,
        height = Dimen.dialogButtonHeight,
        textFont = Phase6Theme.typography.regular16
    )
}
