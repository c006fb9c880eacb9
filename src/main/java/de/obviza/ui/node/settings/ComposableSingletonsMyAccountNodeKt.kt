/*
 * Supplies a fixed, parameterless composable that draws the account screen's navigation bar title.
 */
package de.obviza.ui.node.settings

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * The object holds the lambda, so one instance is created and reused.
 */
object `ComposableSingletons$MyAccountNodeKt` {
    // Toolbar title of the "my account" screen
    internal val `lambda-1`: @Composable () -> Unit = {
        NavigationBarTitle(text = TextRes.MyAccountToolbarTitle)
    }
}
