/*
 * Holds three colours for one bar; only this module can call its constructor.
 */
package de.obviza.ui.composable

import androidx.compose.ui.graphics.Color

data class BarColor internal constructor(
    val primary: Color,
    val secondary: Color,
    val background: Color,
)
