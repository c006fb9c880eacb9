/*
 * Supplies a fixed set of Compose text styles that all draw from one bundled Proxima Nova font
 * family, fulfilling the ThemeTypography contract. Each style is built once, when the object is
 * first accessed, and then shared by every caller. Styles come in two weights, SemiBold (600) and
 * Normal (400), at 36, 24, 18, 16, 14, 12 and 10 sp, plus one size-free style per weight. Compose
 * picks the concrete font resource by matching each style's weight and italic flag against the
 * family's entries.
 */
package de.obviza.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import de.obviza.freeversion.beta.R
import de.obviza.ui.theme.common.ThemeTypography

object Typography : ThemeTypography {

    /**
     * Pairs each weight from Thin to Black with an upright and an italic file, sixteen entries in
     * all. A style asking for FontWeight.SemiBold resolves to proximanova_semibold, and adding
     * fontStyle = FontStyle.Italic would select proximanova_semiboldit instead.
     */
    private val proximaNovaFonts = FontFamily(
        Font(R.font.proximanova_black, FontWeight.Black),
        Font(R.font.proximanova_blackit, FontWeight.Black, FontStyle.Italic),
        Font(R.font.proximanova_bold, FontWeight.Bold),
        Font(R.font.proximanova_boldit, FontWeight.Bold, FontStyle.Italic),
        Font(R.font.proximanova_extrabold, FontWeight.ExtraBold),
        Font(R.font.proximanova_extraboldit, FontWeight.ExtraBold, FontStyle.Italic),
        Font(R.font.proximanova_light, FontWeight.Light),
        Font(R.font.proximanova_lightit, FontWeight.Light, FontStyle.Italic),
        Font(R.font.proximanova_medium, FontWeight.Medium),
        Font(R.font.proximanova_mediumit, FontWeight.Medium, FontStyle.Italic),
        Font(R.font.proximanova_regular, FontWeight.Normal),
        Font(R.font.proximanova_regularit, FontWeight.Normal, FontStyle.Italic),
        Font(R.font.proximanova_semibold, FontWeight.SemiBold),
        Font(R.font.proximanova_semiboldit, FontWeight.SemiBold, FontStyle.Italic),
        Font(R.font.proximanova_thin, FontWeight.Thin),
        Font(R.font.proximanova_thinit, FontWeight.Thin, FontStyle.Italic)
    )

    // W600

    override val semi36 = TextStyle(
        fontSize = 36.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    /**
     * Sizes are in sp, so they scale with the user's font-size setting: 24.sp at a scale of 1.3
     * renders like 31.2 dp.
     */
    override val semi24 = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    override val semi18 = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    override val semi16 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    override val semi14 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    override val semi12 = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    override val semi10 = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    /**
     * Leaves fontSize unspecified, so when this style is merged into a text call, the size comes
     * from the caller or the surrounding style.
     */
    override val semiUnspecified = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontFamily = proximaNovaFonts
    )

    // W400

    override val regular36 = TextStyle(
        fontSize = 36.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    /**
     * Each regular style matches its semi counterpart in size and family, so swapping semi24 for
     * regular24 changes only the weight.
     */
    override val regular24 = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    override val regular18 = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    override val regular16 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    override val regular14 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    override val regular12 = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    override val regular10 = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )

    /**
     * Like semiUnspecified, this style carries no size, so the caller must supply one or inherit
     * it.
     */
    override val regularUnspecified = TextStyle(
        fontWeight = FontWeight.Normal,
        fontFamily = proximaNovaFonts
    )
}
