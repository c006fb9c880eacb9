/*
 * Groups four bar chart colours, which the composable getter copies from the current theme's
 * colours of the same names.
 */
package de.obviza.ui.composable

import androidx.compose.ui.graphics.Color

data class BarChartColors internal constructor(
    val primary: Color,
    val secondary: Color,
    val accent: Color,
    val background: Color,
)

/** The bar chart colours of the current theme. */
val barChartColorDefault: BarChartColors
    /**
     * The getter must run in composition to read the theme, and each read builds a new instance.
     */
    @androidx.compose.runtime.Composable
    get() = de.obviza.ui.theme.Phase6Theme.colors.let {
        BarChartColors(primary = it.primary, secondary = it.secondary, accent = it.accent, background = it.background)
    }
