/*
 * Provides a shared composable that draws the practice settings toolbar title.
 */
package de.obviza.ui.node.settings.practice

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

/**
 * Top-level val, so every caller reuses one lambda instance with a default Modifier.
 */
internal val practiceSettingsToolbarTitle: @Composable () -> Unit = {
    NavigationBarTitle(Modifier, TextRes.PracticeSettingsToolbarTitle)
}
