/*
 * Declares the colour slots a theme must provide; each slot is a solid Color except
 * heroBackground, which takes a Brush, such as a gradient.
 */
package de.obviza.ui.theme.common

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

interface ThemeColor {
    val primary: Color
    val secondary: Color
    val accent: Color
    val error: Color
    val background: Color
    val foreground: Color
    val record: Color
    val shadow: Color
    val avatarBackground: Color
    val heroBackground: Brush
    val heroAccent: Color
}
