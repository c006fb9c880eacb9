package de.obviza.ui.theme.common

import androidx.compose.ui.text.TextStyle

/**
 * The number in each name is the font size in sp, as Typography sets it: semi14 is 14 sp SemiBold.
 */
interface ThemeTypography {
    val semi36: TextStyle
    val semi24: TextStyle
    val semi18: TextStyle
    val semi16: TextStyle
    val semi14: TextStyle
    val semi12: TextStyle
    val semi10: TextStyle

    val regular36: TextStyle
    val regular24: TextStyle
    val regular18: TextStyle
    val regular16: TextStyle
    val regular14: TextStyle
    val regular12: TextStyle
    val regular10: TextStyle
    // Styles with unspecified font size, so that the caller can set any.
    val semiUnspecified: TextStyle
    val regularUnspecified: TextStyle
}
