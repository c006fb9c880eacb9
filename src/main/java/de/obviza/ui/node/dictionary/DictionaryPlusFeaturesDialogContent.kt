/*
 * Renders the plus-features dialog body as a single primary button with the activate-plus label,
 * the dialog button height and a regular 16 font.
 */
package de.obviza.ui.node.dictionary

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
internal fun DictionaryPlusFeaturesDialogContent(
    onActivatePlusFeaturesClick: () -> Unit,
) {
    // The click is wrapped in a new lambda that calls the callback with no arguments.
    ButtonPrimary(
        text = TextRes.DictionarySearchPlusFeaturesDialogBtnActivatePlus,
        height = Dimen.dialogButtonHeight,
        style = Font.Regular16.style(),
        onClick = { onActivatePlusFeaturesClick() }
    )
}
