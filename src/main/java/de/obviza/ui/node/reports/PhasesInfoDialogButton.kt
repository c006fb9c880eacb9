/*
 * Draws the primary button that confirms the phases info dialog. It uses the shared dialog button
 * height and regular 16 text, and passes each click straight to the caller's callback.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun PhasesInfoDialogButton(onUnderstoodClick: () -> Unit) {
    ButtonPrimary(
        title = TextRes.ReportsMainPhasesInfoDialogBtnUnderstood,
        height = Dimen.dialogButtonHeight,
        titleTextStyle = Font.Regular16.style(),
        onClick = onUnderstoodClick
    )
}
