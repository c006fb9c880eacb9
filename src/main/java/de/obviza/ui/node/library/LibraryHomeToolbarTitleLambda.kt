/*
 * Stores a composable lambda that renders the library home toolbar title in the theme's hero
 * accent color.
 */
package de.obviza.ui.node.library

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.theme.Phase6Theme

/**
 * Because this is a top-level value, all callers share one lambda instance.
 */
internal val libraryHomeToolbarTitle: @Composable () -> Unit =
    {
        NavigationBarTitle(
            text = TextRes.LibraryHomeToolbarTitle,
            color = Phase6Theme.colors.heroAccent,
        )
    }
