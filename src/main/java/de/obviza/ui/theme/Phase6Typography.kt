/*
 * Bundles the semibold and regular text styles the theme supplies, keyed by font size, and fulfils
 * ThemeTypography with them. Constructor values are stored unchanged. The extra sizes and weights
 * are derived on each read by copying a stored style, so they inherit its font family and other
 * attributes.
 */
package de.obviza.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import de.obviza.ui.theme.common.ThemeTypography

class Phase6Typography(
    semi36: TextStyle,
    semi24: TextStyle,
    semi18: TextStyle,
    semi16: TextStyle,
    semi14: TextStyle,
    semi12: TextStyle,
    semi10: TextStyle,
    semiUnspecified: TextStyle,
    regular36: TextStyle,
    regular24: TextStyle,
    regular18: TextStyle,
    regular16: TextStyle,
    regular14: TextStyle,
    regular12: TextStyle,
    regular10: TextStyle,
    regularUnspecified: TextStyle
) : ThemeTypography {
    /**
     * Plain immutable fields, not snapshot state, so a different set of styles needs a new
     * Phase6Typography instance.
     */
    override val semi36: TextStyle = semi36
    override val semi24: TextStyle = semi24
    override val semi18: TextStyle = semi18
    override val semi16: TextStyle = semi16
    override val semi14: TextStyle = semi14
    override val semi12: TextStyle = semi12
    override val semi10: TextStyle = semi10
    override val semiUnspecified: TextStyle = semiUnspecified

    override val regular36: TextStyle = regular36
    override val regular24: TextStyle = regular24
    override val regular18: TextStyle = regular18
    override val regular16: TextStyle = regular16
    override val regular14: TextStyle = regular14
    override val regular12: TextStyle = regular12
    override val regular10: TextStyle = regular10
    override val regularUnspecified: TextStyle = regularUnspecified

    // Further sizes and weights some screens read, in the same font family.
    val semi20: TextStyle get() = semi18.copy(fontSize = 20.sp)
    /**
     * Each read builds a fresh TextStyle. copy changes only fontSize to 22.sp and keeps every
     * other attribute of semi18, including its weight and line height.
     */
    val semi22: TextStyle get() = semi18.copy(fontSize = 22.sp)
    val semiBold17: TextStyle get() = semi18.copy(fontSize = 17.sp)
    /**
     * Overrides the weight as well, giving FontWeight.Bold at 20sp whatever weight semi18 carries.
     */
    val bold20: TextStyle get() = semi18.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold)
    /**
     * Keeps the size of regular14 and changes only the weight to FontWeight.Medium; the same holds
     * for 16 and 18.
     */
    val medium14: TextStyle get() = regular14.copy(fontWeight = FontWeight.Medium)
    val medium16: TextStyle get() = regular16.copy(fontWeight = FontWeight.Medium)
    val medium18: TextStyle get() = regular18.copy(fontWeight = FontWeight.Medium)
    /**
     * These aliases return the stored instance itself, with no copy.
     */
    val bodyLarge: TextStyle get() = regular16
    val bodyRegular14: TextStyle get() = regular14
}
