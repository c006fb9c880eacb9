/*
 * Keeps one composable lambda in an object, so the same instance is created once and reused
 * wherever this title is needed.
 */
package de.obviza.ui.node.more_options

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.theme.Phase6Theme

object ComposableSingletons {
    /**
     * The header color is read from Phase6Theme each time the lambda composes.
     */
    object MoreOptionsNodeKt {
        // Toolbar title of the more options screen
        internal val lambda_1: (@Composable () -> Unit) = {
            NavigationBarTitle(
                navBarHeader = TextRes.MoreOptionsToolbarTitle,
                headerColor = Phase6Theme.colors.heroAccent
            )
        }
    }
}
