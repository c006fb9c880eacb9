package de.obviza.ui.composable

import androidx.compose.ui.graphics.Color

/**
 * Only code inside this module can call the constructor.
 */
data class BarChartColors internal constructor(
    val primary: Color,
    val secondary: Color,
    val accent: Color,
    val background: Color,
)
