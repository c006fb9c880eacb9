/*
 * Maps named color families and a ColorWeight to fixed Compose colors. Most families are functions
 * with a when over all five weights, and calling one without an argument uses the private default
 * weight. neutral4 and neutral5 are shortcuts into the light neutral family, so they follow any
 * edit to its 400 or 500 entries.
 */
package de.obviza.ui.theme

import androidx.compose.ui.graphics.Color

object ColorPalette {

    /**
     * Weight400 applies when a caller omits the weight, so orange() gives 0xFFFC7C00, the same as
     * orange(ColorWeight.Weight400); changing this shifts the default shade of every when-based
     * family at once.
     */
    private val defaultWeight: ColorWeight = ColorWeight.Weight400

    /**
     * Hex literals here are ARGB, so the leading FF makes these and every other palette color
     * fully opaque.
     */
    val white: Color = Color(0xFFFFFFFF)
    val black: Color = Color(0xFF000000)

    /**
     * The when has no else branch and covers all five weights, so adding a ColorWeight constant
     * stops compilation until each family written like this one handles it.
     */
    fun orange(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFFCE3CA)
        ColorWeight.Weight200 -> Color(0xFFFCCA97)
        ColorWeight.Weight300 -> Color(0xFFFCA24C)
        ColorWeight.Weight400 -> Color(0xFFFC7C00)
        ColorWeight.Weight500 -> Color(0xFFCC6600)
    }

    fun prettyPurple(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFF8CCFF)
        ColorWeight.Weight200 -> Color(0xFFF199FF)
        ColorWeight.Weight300 -> Color(0xFFEA66FF)
        ColorWeight.Weight400 -> Color(0xFFDB00FF)
        ColorWeight.Weight500 -> Color(0xFFAF00CC)
    }

    fun blurryBlue(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFCCE7FF)
        ColorWeight.Weight200 -> Color(0xFF99CEFF)
        ColorWeight.Weight300 -> Color(0xFF66B6FF)
        ColorWeight.Weight400 -> Color(0xFF0085FF)
        ColorWeight.Weight500 -> Color(0xFF006ACC)
    }

    /**
     * The argument is matched exhaustively as in the other families;
     * blendedBlue(ColorWeight.Weight500) returns 0xFF0C202C.
     */
    fun blendedBlue(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFD7E9F4)
        ColorWeight.Weight200 -> Color(0xFF88BCDD)
        ColorWeight.Weight300 -> Color(0xFF388FC7)
        ColorWeight.Weight400 -> Color(0xFF173B52)
        ColorWeight.Weight500 -> Color(0xFF0C202C)
    }

    fun babyBlue(weight: ColorWeight = defaultWeight): Color = Color(0xFF00A3FF)

    /**
     * Backs neutral4 and neutral5 below, so editing its 400 or 500 branch also changes those
     * shortcuts.
     */
    fun neutralLight(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFF8F8F8)
        ColorWeight.Weight200 -> Color(0xFFE8E8E8)
        ColorWeight.Weight300 -> Color(0xFF999999)
        ColorWeight.Weight400 -> Color(0xFF666666)
        ColorWeight.Weight500 -> Color(0xFF333333)
    }

    fun glibberyGreen(weight: ColorWeight = defaultWeight): Color = Color(0xFF82C52D)

    /**
     * success, warning and danger share the five-branch layout of the other when-based families
     * and return a distinct color for each weight.
     */
    fun success(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFECFFDD)
        ColorWeight.Weight200 -> Color(0xFFD3EFBE)
        ColorWeight.Weight300 -> Color(0xFF9DDA6C)
        ColorWeight.Weight400 -> Color(0xFF69B42D)
        ColorWeight.Weight500 -> Color(0xFF4C8321)
    }

    fun warning(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFFFF8D6)
        ColorWeight.Weight200 -> Color(0xFFFFEFA3)
        ColorWeight.Weight300 -> Color(0xFFFFD50A)
        ColorWeight.Weight400 -> Color(0xFFE5BE00)
        ColorWeight.Weight500 -> Color(0xFFBD9C00)
    }

    fun danger(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFFFE8E0)
        ColorWeight.Weight200 -> Color(0xFFFFC9B8)
        ColorWeight.Weight300 -> Color(0xFFFF7B52)
        ColorWeight.Weight400 -> Color(0xFFEB3800)
        ColorWeight.Weight500 -> Color(0xFFB82C00)
    }

    fun record(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFFF4D7DD)
        ColorWeight.Weight200 -> Color(0xFFE8B0BA)
        ColorWeight.Weight300 -> Color(0xFFDD8898)
        ColorWeight.Weight400 -> Color(0xFFAC3248)
        ColorWeight.Weight500 -> Color(0xFF772232)
    }

    fun perfectPink(weight: ColorWeight = defaultWeight): Color = Color(0xFFFF6088)

    fun neutralDark(weight: ColorWeight = defaultWeight): Color = when (weight) {
        ColorWeight.Weight100 -> Color(0xFF222222)
        ColorWeight.Weight200 -> Color(0xFF505050)
        ColorWeight.Weight300 -> Color(0xFF999999)
        ColorWeight.Weight400 -> Color(0xFF999999)
        ColorWeight.Weight500 -> Color(0xFF333333)
    }

    // Neutral shades by number, taken from the light neutral family.
    fun neutral4(): Color = neutralLight(ColorWeight.Weight400)

    /**
     * Resolves to the Weight500 branch of neutralLight, which is 0xFF333333.
     */
    fun neutral5(): Color = neutralLight(ColorWeight.Weight500)
}
