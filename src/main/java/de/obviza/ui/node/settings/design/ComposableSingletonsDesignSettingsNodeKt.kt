/*
 * Supplies a fixed, parameterless composable that draws the design settings screen's navigation
 * bar title.
 */
package de.obviza.ui.node.settings.design

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * The object-held lambda is created once and reused each time it is referenced.
 */
object `ComposableSingletons$DesignSettingsNodeKt` {
    // Toolbar title of the design settings screen
    internal val `lambda-1`: @Composable () -> Unit = {
        NavigationBarTitle(text = TextRes.DesignSettingsToolbarTitle)
    }
}
