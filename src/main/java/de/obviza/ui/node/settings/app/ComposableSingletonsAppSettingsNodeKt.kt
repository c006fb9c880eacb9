/*
 * Supplies a fixed, parameterless composable that draws the app settings navigation bar title.
 */
package de.obviza.ui.node.settings.app

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * Takes no arguments, so callers can pass it as the title slot directly.
 */
object `ComposableSingletons$AppSettingsNodeKt` {
    // Toolbar title of the app settings screen
    internal val `lambda-1`: @Composable () -> Unit = {
        NavigationBarTitle(text = TextRes.AppSettingsToolbarTitle)
    }
}
