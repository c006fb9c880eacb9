/*
 * Emits a primary button with the share dialog's share label, the dialog button height and the
 * regular16 text style. Clicks go straight to onShareClick, and the class holds no state.
 */
package de.obviza.ui.node.achievements

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

private class ShareAppDialogShareButton(
    private val onShareClick: () -> Unit
) {
    @Composable
    operator fun invoke() = ButtonPrimary(
        textRes = TextRes.AchievementsShareDialogBtnShare,
        onClick = onShareClick,
        height = Dimen.dialogButtonHeight,
        textFont = Phase6Theme.typography.regular16
    )
}
