/*
 * Marks whether the top bar is currently expanded or collapsed.
 */
package de.obviza.ui.node.leaderboard.composable

internal enum class TopBarState {
    EXPANDED,
    COLLAPSED
}
