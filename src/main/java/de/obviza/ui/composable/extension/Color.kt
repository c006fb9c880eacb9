/*
 * Formats a color as uppercase #RRGGBB, dropping alpha; red 1.0 becomes FF.
 */
package de.obviza.ui.composable.extension

import androidx.compose.ui.graphics.Color

fun Color.toHex(): String {
    return String.format("#%02X%02X%02X", (red*255).toInt(), (green*255).toInt(), (blue*255).toInt())
}
