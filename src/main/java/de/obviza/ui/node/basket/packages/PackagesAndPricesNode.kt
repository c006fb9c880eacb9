package de.obviza.ui.node.basket.packages

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * Composables are named like types, so the lowercase function-name inspection is suppressed.
 */
@Suppress("FunctionName")
@Composable
internal fun PackagesAndPricesToolbarTitle() {
    NavigationBarTitle(title = TextRes.PackagesAndPricesToolbarTitle)
}
