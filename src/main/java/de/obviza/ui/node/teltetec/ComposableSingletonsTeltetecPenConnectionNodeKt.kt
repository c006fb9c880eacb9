package de.obviza.ui.node.teltetec

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * Holds the toolbar title lambda as one shared instance that every caller reuses.
 */
internal object ComposableSingletonsTeltetecPenConnectionNodeKt {

    // Toolbar title of the Teltetec pen connection screen
    val toolbarTitle: @Composable () -> Unit = {
        NavigationBarTitle(title = TextRes.TeltetecPenConnectionToolbarTitle)
    }
}
