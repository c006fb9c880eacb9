/*
 * Supplies a fixed, parameterless composable that draws the email screen's navigation bar title.
 */
package de.obviza.ui.node.settings

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * Keeping the lambda in an object means one shared instance.
 */
object `ComposableSingletons$MyEmailNodeKt` {
    // Toolbar title of the "my email" screen
    internal val `lambda-1`: @Composable () -> Unit = {
        NavigationBarTitle(text = TextRes.MyEmailToolbarTitle)
    }
}
