package de.obviza.ui.node.dictionary

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * The suppression is needed because composable functions are capitalised like types.
 */
@Suppress("FunctionName")
@Composable
internal fun DictionaryMainToolbarTitle() {
    NavigationBarTitle(title = TextRes.DictionaryMainToolbarTitle)
}
