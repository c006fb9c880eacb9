/*
 * Draws the primary button in the plus features dialog that asks the user to activate plus. It
 * uses the shared dialog button height and regular 16 text.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun PlusFeaturesDialogButton(onActivatePlusFeaturesClick: () -> Unit) {
    // onClick wraps the callback in a lambda instead of passing it directly, and each click still
    // calls it exactly once.
    ButtonPrimary(
        title = TextRes.ReportsMainPlusFeaturesDialogBtnActivatePlus,
        height = Dimen.dialogButtonHeight,
        onClick = { onActivatePlusFeaturesClick() },
        titleTextStyle = Font.Regular16.style()
    )
}
