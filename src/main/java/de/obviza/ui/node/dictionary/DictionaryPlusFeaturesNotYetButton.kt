/*
 * Shows the plus-features dialog's "not yet" choice as a third-style button with regular 16 text
 * at dialog button height; the button does nothing itself on tap.
 */
package de.obviza.ui.node.dictionary

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen

@Composable
fun DictionaryPlusFeaturesNotYetButton(onNotYetClick: () -> Unit) {
    // The caller's onNotYetClick runs unchanged as the click handler.
    ButtonThird(
        text = TextRes.DictionarySearchPlusFeaturesDialogBtnNotYet,
        style = Font.Regular16.style(),
        height = Dimen.dialogButtonHeight,
        onClick = onNotYetClick,
    )
}
