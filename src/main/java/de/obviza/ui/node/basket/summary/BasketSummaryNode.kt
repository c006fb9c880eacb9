package de.obviza.ui.node.basket.summary

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * Same suppression: this composable keeps the capitalised name Compose expects.
 */
@Suppress("FunctionName")
@Composable
internal fun BasketSummaryToolbarTitle() {
    NavigationBarTitle(title = TextRes.BasketSummaryToolbarTitle)
}
