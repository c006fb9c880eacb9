/*
 * Holds one composable lambda, created once with this object, that renders NavigationBarTitle
 * using TextRes.DevSettingsToolbarTitle as its text.
 */
package de.obviza.ui.node.settings.dev

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

object `ComposableSingletons$DevSettingsNodeKt` {
    internal val lambda_1: @Composable () -> Unit = {
        NavigationBarTitle(text = TextRes.DevSettingsToolbarTitle)
    }
}
